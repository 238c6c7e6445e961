/*
 * Opens the wallet home against a local server and checks the popup the server sends. The first
 * test shows the pay-password guide, dismisses it, opens the home again, and checks that the
 * second popup request carries a marker and that no second dialog appears. The second test follows
 * the guide to set a password, adds a card, and then expects the identity-check popup, whose
 * button starts the sign-up screen. WHomePopChain is a singleton, so its pending task is removed
 * before each test.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.payment.WalletTestServer;
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity;
import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.payment.kycservice.kyc.SignUpActivity;
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity;
import com.didiglobal.pay.paysecure.ui.PaySecurePasswordActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet home's server popup: the pay password guide for a user without one, asked once; then the identity check. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomePopupTest {

    /**
     * The rule signs in the user and serves every request the screens send. run.setup builds an
     * activity under it.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-pop", "5512345678", "+52", "MX");

    /** The popup chain lives as long as the app: a task of an earlier test's home still waiting on its server goes. */
    @Before
    public void clearStaleTask() {
        // Without this, a task left by an earlier test's home could answer this test's popup
        // request.
        WHomePopChain.INSTANCE.removeTask(TaskFactory.TASK_POP_UP_API);
    }

    /**
     * Counts only the requests made on the exact popup path.
     */
    private long popupRequests() {
        return run.server().requests().stream().filter(r -> "/api/v0/home/popup".equals(r.path)).count();
    }

    @Test
    public void homeShowsThePasswordGuideOnceThenNoMore() throws Exception {
        run.setup(Robolectric.buildActivity(WalletMainListActivity.class));
        WalletTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        String texts = WalletTestServer.texts(guide.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Set your pay password") && texts.contains("Your payments and top-ups ask for it."));
        // Dismissing the guide lets the next home be built with no dialog still showing.
        guide.dismiss();

        run.setup(Robolectric.buildActivity(WalletMainListActivity.class));
        // The second home has sent its own popup request, which makes two in all.
        WalletTestServer.waitFor(() -> popupRequests() == 2);
        // The condition never holds, so this waits out the bound and gives a late dialog the
        // chance to appear.
        WalletTestServer.waitFor(() -> false, 10);
        // reduce keeps the last request. Its body must hold the escaped string "2", meaning it is
        // quoted inside a JSON string.
        assertTrue(run.server().requests().stream().filter(r -> "/api/v0/home/popup".equals(r.path))
                .reduce((a, b) -> b).get().body.contains("\\\"2\\\""));
        // Only the first guide was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withThePasswordSetAndACardTheIdentityCheckPopupOpensTheIdentityCheck() throws Exception {
        run.setup(Robolectric.buildActivity(WalletMainListActivity.class));
        WalletTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The click goes to the clickable view that holds the "Set payment password" text.
        CashierTestServer.clickable(CashierTestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Set payment password")).performClick();
        // The guide starts the password screen from the application context, so the intent is read
        // from the application's shadow.
        PaySecurePasswordActivity create = run.setup(Robolectric.buildActivity(PaySecurePasswordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        ((EditText) create.findViewById(com.didiglobal.pay.paysecure.R.id.et_pay_secure_pwd)).setText("246810");
        ((EditText) create.findViewById(com.didiglobal.pay.paysecure.R.id.et_pay_secure_pwd)).setText("246810");
        // The password counts as set once the server has received the set request.
        WalletTestServer.waitFor(() -> run.server().requests().stream().anyMatch(r -> r.path.endsWith("/paysecure/password/set")));
        // A card added does not check the identity: the home still asks for it.
        Activity host = run.setup(Robolectric.buildActivity(Activity.class));
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(host, 1, new DidiGlobalAddCardData.AddCardParam());
        Activity add = run.setup(Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class, shadowOf(host).getNextStartedActivityForResult().intent));
        ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_card)).setText("4111111111111111");
        // The BIN lookup must finish before the date and CVV are entered.
        WalletTestServer.waitFor(() -> run.server().requests().stream().anyMatch(r -> r.path.equals("/api/v0/card/bin")));
        ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_date)).setText("12/39");
        ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_cvv)).setText("123");
        add.findViewById(com.didi.payment.creditcard.R.id.layout_card_select_right).performClick();
        add.findViewById(com.didi.payment.creditcard.R.id.gc_add_card_submit).performClick();
        WalletTestServer.waitFor(add::isFinishing);

        WalletMainListActivity home = run.setup(Robolectric.buildActivity(WalletMainListActivity.class));
        // A new home with the password set and a card added now gets the identity popup.
        WalletTestServer.waitFor(() -> WalletTestServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Verify your identity"));
        CashierTestServer.clickable(CashierTestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Verify identity")).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        WalletTestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SignUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
