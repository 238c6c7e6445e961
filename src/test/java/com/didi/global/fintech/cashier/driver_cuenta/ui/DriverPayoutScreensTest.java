/*
 * Drives the driver payout pages end to end against the local pay host, signed in as u-driver.
 * Each page is reached by starting a DRouter route from a throwaway activity. open() then pops the
 * started intent from the application shadow and builds the real activity from it, because
 * Robolectric records started activities instead of running them. addAccount() fills and submits
 * the CLABE form and presses confirm in the drawer, which binds the account on the server for the
 * later steps. confirm() finds the drawer's button by its localized text.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui;

import static com.didi.global.fintech.cashier.CashierTestServer.clickable;
import static com.didi.global.fintech.cashier.CashierTestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.driver_cuenta.R;
import com.didi.global.fintech.cashier.driver_cuenta.widget.CashierDCFormInputView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The driver's payout screens, each opened by its route with its data from the pay host: adding
 * the CLABE account, its detail, the withdrawal and its progress; opening the Cuenta.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverPayoutScreensTest {

    /**
     * The same 18-digit number is typed into both CLABE fields and is expected back on the detail
     * page.
     */
    private static final String CLABE = "002010077777777771";

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-driver");

    @Test
    public void addingTheAccountBindsItAndTheDetailShowsIt() throws Exception {
        addAccount();

        Activity detail = open("soda://one/driver_bank_detail");
        // The detail loads asynchronously, so the case polls until the CLABE text matches exactly.
        CashierTestServer.waitUntil(() -> CLABE.equals(((TextView) detail.findViewById(R.id.clabe_tv)).getText().toString()));
        // The holder name typed into the form in addAccount.
        assertEquals("Ana Lopez", ((TextView) detail.findViewById(R.id.user_name_tv)).getText().toString());
        // The primary-account button shows its word.
        assertNotNull(find(detail.findViewById(R.id.submit_btn), "Set as primary account"));
    }

    @Test
    public void aWithdrawalToTheAccountOpensItsProgress() throws Exception {
        addAccount();
        // The 10_000 credited here is what the withdraw page must show as "$100.00".
        run.server().driverEarn("t-u-driver", 10_000);
        Activity withdraw = open("soda://one/withdraw");
        CashierTestServer.waitUntil(() -> find(withdraw.getWindow().getDecorView(), "$100.00") != null);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("20");
        withdraw.findViewById(R.id.btn_confirm).performClick();
        confirm(withdraw);
        CashierTestServer.waitUntil(withdraw::isFinishing);

        // No route is given: the withdraw page started the progress page itself, and open() picks
        // up that intent.
        Activity progress = open(null);
        CashierTestServer.waitUntil(() -> "20.00".equals(((TextView) progress.findViewById(R.id.tv_amount)).getText().toString()));
    }

    /** A withdrawal the pay host does not know: the page's content gives way to its error view and retry. */
    @Test
    public void anUnknownWithdrawalShowsTheErrorViewOnThePage() throws Exception {
        // "w9" is an id the pay host has no withdrawal for.
        Activity progress = open("soda://one/withdraw_progress?withdrawId=w9");
        CashierTestServer.waitUntil(() -> progress.findViewById(com.didi.global.fintech.cashier.lib.ui.R.id.sign_net_err_btn_retry) != null);
        android.view.View page = progress.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 320 by 470, so the retry button's
        // size and position are computed against a known frame.
        page.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(470, android.view.View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 320, 470);
        android.view.View retry = progress.findViewById(com.didi.global.fintech.cashier.lib.ui.R.id.sign_net_err_btn_retry);
        int[] at = new int[2];
        retry.getLocationInWindow(at);
        // The button must have a nonzero size, and its bottom edge (top plus height) must lie
        // within the 470 frame height.
        assertTrue(retry.getWidth() > 0 && retry.getHeight() > 0 && at[1] + retry.getHeight() <= 470);
    }

    @Test
    public void openingTheCuentaAsksForTheDriversFaceFirst() throws Exception {
        DRouter.build("soda://one/cuenta_open_with_risk?source_id=7").start(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Waits for at least two requests, since the route sends them asynchronously.
        CashierTestServer.waitUntil(() -> run.server().requests().size() >= 2);
        // Only the first two requests are compared, in order: the risk check, then the face
        // session.
        assertEquals(List.of("/web_wallet/international/openAccountRisk", "/web_wallet/international/driver/face/getSession"),
                run.server().requests().stream().map(r -> r.path).limit(2).collect(Collectors.toList()));
    }

    /** Adds the CLABE account through its form and the confirm drawer. */
    private void addAccount() throws InterruptedException {
        Activity form = open("soda://one/driver_add_card_page");
        ((CashierDCFormInputView) form.findViewById(R.id.form_name)).setText("Ana Lopez");
        ((CashierDCFormInputView) form.findViewById(R.id.form_address)).setText("Calle 5 Centro");
        ((CashierDCFormInputView) form.findViewById(R.id.form_clabe)).setText(CLABE);
        ((CashierDCFormInputView) form.findViewById(R.id.form_clabe_again)).setText(CLABE);
        // Submitting shows the confirm drawer; the account is bound only after confirm presses its
        // button.
        form.findViewById(R.id.submit_btn).performClick();
        confirm(form);
        CashierTestServer.waitUntil(form::isFinishing);
        // The form returns RESULT_OK once the bind succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** Presses the confirm button of the drawer the page shows. */
    private static void confirm(Activity page) throws InterruptedException {
        // The button is matched by this resource's text, so the lookup follows the current locale.
        String text = page.getString(R.string.Fintech_Payment_page_IqZU_gDLT);
        // Waits until the latest dialog exists and contains a view with that text.
        CashierTestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)).performClick();
    }

    /** The activity the route (or, with none, the last page) started, set up. */
    private Activity open(String route) throws InterruptedException {
        // With a null route, open() only collects an intent that the previous page started.
        if (route != null) {
            DRouter.build(route).start(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        }
        // peek leaves the intent in the queue; getNextStartedActivity then removes it, so the next
        // open() sees the next intent.
        CashierTestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(page, started).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name becomes an assertion failure.
            throw new AssertionError(e);
        }
    }
}
