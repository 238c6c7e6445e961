package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.home.R;
import com.didi.unifylogin.store.LoginStore;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localapi.LocalApiServer;

/** The phone appeal and the CPF check, opened by their routes for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountAppealPagesTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-cpf", "11987654321", "+55", "BR");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    private void settle(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.requests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends Activity> T open(String route, Class<T> page) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build(route).start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }

    @Test
    public void appealAsksAboutTheAccountsNumberAndNoOpensTheMembershipAppeal() throws Exception {
        PhoneAppealActivity page = open("99pay://one/ddw_account_appeal", PhoneAppealActivity.class);
        settle(1);
        assertEquals("/api/v0/account/appeal/info", server.requests().get(0).path);
        assertEquals("Is this still your phone number?", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().contains("4321"));

        page.findViewById(R.id.tv_no).performClick();
        settle(2);
        assertEquals("/hermes/api/v0/appeal/remind", server.requests().get(1).path);
    }

    @Test
    public void cpfIsVerifiedFormattedAndKeptForTheAccount() throws Exception {
        VerifyCpfActivity page = open("99pay://one/ddw_login_cpf_valid", VerifyCpfActivity.class);
        EditText field = page.findViewById(R.id.et_edit);
        field.setText("52998224725");
        assertEquals("529.982.247-25", field.getText().toString());

        page.findViewById(R.id.btn_verify).performClick();
        settle(1);
        assertEquals("52998224725", server.walletAccountCpfs().get("u-cpf"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anotherCpfThanTheAccountsShowsTheServersError() throws Exception {
        VerifyCpfActivity first = open("99pay://one/ddw_login_cpf_valid", VerifyCpfActivity.class);
        ((EditText) first.findViewById(R.id.et_edit)).setText("52998224725");
        first.findViewById(R.id.btn_verify).performClick();
        settle(1);

        VerifyCpfActivity second = open("99pay://one/ddw_login_cpf_valid", VerifyCpfActivity.class);
        ((EditText) second.findViewById(R.id.et_edit)).setText("11144477735");
        second.findViewById(R.id.btn_verify).performClick();
        settle(2);
        assertEquals("This is not the CPF of your account",
                String.valueOf(((TextInputLayout) second.findViewById(R.id.ll_edit)).getError()));
        assertFalse(second.isFinishing());
        assertFalse(second.findViewById(R.id.btn_verify).isEnabled());
    }
}
