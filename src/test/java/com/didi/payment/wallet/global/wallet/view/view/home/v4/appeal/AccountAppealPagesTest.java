/*
 * Opens the phone appeal page and the CPF check page by their routes for a signed-in user in
 * Brazil, and reads the requests the local server records. The appeal test expects the info
 * request first, then the remind request after "no", carrying the account's number and calling
 * code. The CPF tests check the input formatting, the stored unformatted value, and that a second,
 * different CPF gets the server's error.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.didi.payment.home.R;
import com.didi.payment.WalletTestServer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone appeal and the CPF check, opened by their routes for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountAppealPagesTest {

    /**
     * The user's number 11987654321 and calling code +55 are what the appeal request is expected
     * to send.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-cpf", "11987654321", "+55", "BR");

    @Test
    public void appealAsksAboutTheAccountsNumberAndNoOpensTheMembershipAppeal() throws Exception {
        PhoneAppealActivity page = run.open("99pay://one/ddw_account_appeal", PhoneAppealActivity.class);
        // The rule's settle is given 1 here and 2 later. Each value matches how many recorded
        // requests the following asserts read.
        run.settle(1);
        assertEquals("/api/v0/account/appeal/info", run.server().requests().get(0).path);
        assertEquals("Is this still your phone number?", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        // "4321" is the last four digits of the account number.
        assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().contains("4321"));

        page.findViewById(R.id.tv_no).performClick();
        run.settle(2);
        assertEquals("/hermes/api/v0/appeal/remind", run.server().requests().get(1).path);
        // the appeal is for the account's number (with its calling code), which its code screen names
        assertTrue(run.server().requests().get(1).body.contains("\"cell\":\"11987654321\""));
        assertTrue(run.server().requests().get(1).body.contains("\"countryCallingCode\":\"+55\""));
    }

    @Test
    public void cpfIsVerifiedFormattedAndKeptForTheAccount() throws Exception {
        VerifyCpfActivity page = run.open("99pay://one/ddw_login_cpf_valid", VerifyCpfActivity.class);
        EditText field = page.findViewById(R.id.et_edit);
        field.setText("52998224725");
        // The field formats the 11 digits as groups of 3.3.3-2 while they are typed.
        assertEquals("529.982.247-25", field.getText().toString());

        page.findViewById(R.id.btn_verify).performClick();
        run.settle(1);
        // The server stores the CPF without the dots and dash.
        assertEquals("52998224725", run.server().walletAccountCpfs().get("u-cpf"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anotherCpfThanTheAccountsShowsTheServersError() throws Exception {
        // The first check stores this CPF for the account, so the second page has a different one
        // to compare against.
        VerifyCpfActivity first = run.open("99pay://one/ddw_login_cpf_valid", VerifyCpfActivity.class);
        ((EditText) first.findViewById(R.id.et_edit)).setText("52998224725");
        first.findViewById(R.id.btn_verify).performClick();
        run.settle(1);

        VerifyCpfActivity second = run.open("99pay://one/ddw_login_cpf_valid", VerifyCpfActivity.class);
        ((EditText) second.findViewById(R.id.et_edit)).setText("11144477735");
        second.findViewById(R.id.btn_verify).performClick();
        run.settle(2);
        // The server's message appears as the error of the TextInputLayout.
        assertEquals("This is not the CPF of your account",
                String.valueOf(((TextInputLayout) second.findViewById(R.id.ll_edit)).getError()));
        assertFalse(second.isFinishing());
        // The page stays open and the verify button stays disabled after the error.
        assertFalse(second.findViewById(R.id.btn_verify).isEnabled());
    }
}
