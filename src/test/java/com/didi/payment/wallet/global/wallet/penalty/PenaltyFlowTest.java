/*
 * Drives the penalty pages end to end against the wallet test server. The server is told which
 * steps restrict user u-pen, the account status page is opened by its route, and the button on its
 * first restriction row leads to a step page. Each step test then answers its step and checks two
 * things: that the answer was stored on the server under req-1, and that an upload result page
 * started. The review detail test reads the progress text instead. Request-log positions after
 * each settle depend on the order of the pages' server calls.
 */
package com.didi.payment.wallet.global.wallet.penalty;

import static com.didi.payment.WalletTestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.payment.WalletTestServer;
import com.didi.payment.home.R;
import com.didi.payment.kycservice.kyc.KycAddressActivity;
import com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity;
import com.didiglobal.pay.paysecure.PaySecure;
import com.didiglobal.pay.paysecure.SetPwdResultListener;
import com.didiglobal.pay.paysecure.ui.PaySecurePasswordActivity;
import com.didiglobal.pay.rcv.ui.RCVPasswordDialog;
import com.didiglobal.pay.rcv.ui.RCVVerifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The penalty (account restriction) pages, opened by their routes for a restricted user. */
@RunWith(RobolectricTestRunner.class)
public class PenaltyFlowTest {

    /**
     * Public as JUnit requires; the uid u-pen is also the one penalized by the helpers and passed
     * to the pay password setup.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-pen", "11987654321", "+55", "BR");

    /**
     * Reads the text of a view under the given root; the view must be a TextView, or the cast
     * fails.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The account status page with the restriction's steps, its restriction's button tapped. */
    private PenaltyAccountStatusActivity tapTheRestriction(String... steps) throws Exception {
        // The steps name what the restriction asks for, such as wealth, cpf, address or ato, and
        // they are set before the page opens so that its first load sees them.
        run.server().walletPenalize("u-pen", steps);
        PenaltyAccountStatusActivity status = run.open("99pay://one/ddw_penalty_accountstatus", PenaltyAccountStatusActivity.class);
        run.settle(1);
        assertEquals("Your account is restricted", text(status.getWindow().getDecorView(), R.id.page_title_view));
        RecyclerView list = status.findViewById(R.id.action_list_view);
        // A RecyclerView creates its rows only during layout, so it is measured at 1080 pixels
        // wide with an unspecified height, which lets it lay out every row; without this,
        // getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The first row's additional button is the restriction's entry point, used by every step
        // test.
        list.getChildAt(0).findViewById(R.id.go_additional_btn).performClick();
        return status;
    }

    /** The first step that the restriction's button opens. */
    private Intent firstStepFromTheAccountStatus(String... steps) throws Exception {
        PenaltyAccountStatusActivity status = tapTheRestriction(steps);
        // The step page starts asynchronously after the tap, so the helper peeks until an Intent
        // is there and then consumes it.
        WalletTestServer.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        return shadowOf(status).getNextStartedActivity();
    }

    @Test
    public void restrictionOfTheAccountStatusOpensItsStepAndTheAnswerEndsInTheResultPage() throws Exception {
        Intent step = firstStepFromTheAccountStatus("wealth");
        assertEquals(PenaltyWealthActivity.class.getName(), step.getComponent().getClassName());
        // The step Intent is built into its activity by hand, and settle(2) follows the single
        // settled request of the status page.
        PenaltyWealthActivity wealth = run.setup(Robolectric.buildActivity(PenaltyWealthActivity.class, step));
        run.settle(2);
        assertEquals("Where does your money come from?", text(wealth.getWindow().getDecorView(), R.id.tv_title));
        ViewGroup sources = wealth.findViewById(R.id.ll_content);
        // The first child of the source list must be the Salary check box; the cast fails if the
        // list holds anything else first.
        CheckBox salary = (CheckBox) sources.getChildAt(0);
        assertEquals("Salary", salary.getText().toString());
        salary.performClick();
        wealth.findViewById(R.id.btn_confirm).performClick();
        run.settle(3);

        // The answer is stored under the step name, and its value is the label of the checked box.
        assertEquals("Salary", run.server().walletPenaltyAnswers("req-1").get("wealth"));
        Intent result = shadowOf(wealth).getNextStartedActivity();
        assertEquals(UploadResultActivity.class.getName(), result.getComponent().getClassName());
        // The step page both starts the result page and finishes itself.
        assertTrue(wealth.isFinishing());
    }

    @Test
    public void cpfStepChecksTheCpfStatusAfterItsCountdown() throws Exception {
        Intent step = firstStepFromTheAccountStatus("cpf");
        assertEquals(PenaltyCpfValidationActivity.class.getName(), step.getComponent().getClassName());
        PenaltyCpfValidationActivity cpf = run.setup(Robolectric.buildActivity(PenaltyCpfValidationActivity.class, step));
        run.settle(2);
        assertEquals("Check your CPF", text(cpf.getWindow().getDecorView(), R.id.tv_title));
        View check = cpf.findViewById(R.id.btn_confirm);
        // The confirm button starts out disabled while the countdown runs.
        assertFalse(check.isEnabled());

        // Advancing the main looper's clock by 6 seconds runs the countdown's delayed work without
        // real waiting, after which the button must be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(check.isEnabled());
        check.performClick();
        run.settle(3);
        // Index 2 is the third logged request: after those of the status page and the step page
        // comes the status check triggered by the tap.
        assertEquals("/api/v0/penalty/cpf/status", run.server().requests().get(2).path);
        // The answer shows in a dialog, and the text under that dialog's decor view must hold the
        // suspension message.
        String drawer = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(drawer, drawer.contains("Your CPF is still suspended"));
    }

    @Test
    public void addressStepsPopUpOpensTheFormWhoseAddressIsKeptAndEndsInTheResultPage() throws Exception {
        PenaltyAccountStatusActivity status = tapTheRestriction("address");
        // For the address step, the tap opens a popup dialog over the status page rather than
        // starting an activity.
        WalletTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(popup), texts(popup).contains("Confirm your address"));
        // CashierTestServer.find locates the view by its text, and clickable gives the view that
        // takes the click.
        CashierTestServer.clickable(CashierTestServer.find(popup, "Fill in my address")).performClick();
        WalletTestServer.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        // The form is started from the status page, so its Intent is read from the status page's
        // shadow.
        KycAddressActivity form = run.setup(Robolectric.buildActivity(KycAddressActivity.class, shadowOf(status).getNextStartedActivity()));

        ((EditText) form.findViewById(R.id.et_zip_code)).setText("01310-100");
        ((EditText) form.findViewById(R.id.et_street)).setText("Av. Paulista");
        ((EditText) form.findViewById(R.id.et_number)).setText("1000");
        form.findViewById(R.id.btn_confirm).performClick();
        WalletTestServer.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The stored address joins street and number with a comma and adds the zip after a dash,
        // giving Av. Paulista, 1000 - 01310-100.
        assertEquals("Av. Paulista, 1000 - 01310-100", run.server().walletPenaltyAnswers("req-1").get("address"));
        assertEquals(UploadResultActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void accountCheckStepAsksForThePinAndItsPassEndsInTheResultPage() throws Exception {
        // A pay password is created first through the pay secure SDK, using the penalized uid, and
        // its listener is left empty.
        PaySecure.INSTANCE.createPayPassword("HOME_PAGE", Collections.singletonMap("pub_uid", "u-pen"), null, new SetPwdResultListener() {
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        // The password page is started from the application context, so its Intent is taken from
        // the application's shadow.
        PaySecurePasswordActivity create = run.setup(Robolectric.buildActivity(PaySecurePasswordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        ((EditText) create.findViewById(com.didiglobal.pay.paysecure.R.id.et_pay_secure_pwd)).setText("246810");
        ((EditText) create.findViewById(com.didiglobal.pay.paysecure.R.id.et_pay_secure_pwd)).setText("246810");
        // settle(1) runs before the penalty helper, so the password work is done before the
        // account status page opens.
        run.settle(1);

        Intent step = firstStepFromTheAccountStatus("ato");
        assertEquals(RCVVerifyActivity.class.getName(), step.getComponent().getClassName());
        RCVVerifyActivity check = run.setup(Robolectric.buildActivity(RCVVerifyActivity.class, step));
        run.settle(5);
        // The PIN dialog is a fragment found by its rcv_step tag, and the six digits entered into
        // it are the same ones given to the password page above.
        RCVPasswordDialog pin = (RCVPasswordDialog) check.getSupportFragmentManager().findFragmentByTag("rcv_step");
        ((EditText) pin.requireView().findViewById(com.didiglobal.pay.paysecure.R.id.rcv_pin)).setText("246810");
        // The result page is started from the application context rather than from the verify
        // activity, so both the wait and the read use the application's shadow.
        WalletTestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The stored ato value only has to exist, and it is passed as the failure message.
        assertTrue(run.server().walletPenaltyAnswers("req-1").get("ato"), run.server().walletPenaltyAnswers("req-1").containsKey("ato"));
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void reviewDetailShowsTheProgressOfTheRestriction() throws Exception {
        run.server().walletPenalize("u-pen", "wealth", "cpf");
        PenaltyReviewDetailActivity review = run.open("99pay://one/ddw_penalty_reviewdetail?governanceId=ddr-1&externalId=req-1",
                PenaltyReviewDetailActivity.class);
        run.settle(1);
        assertEquals("Some steps are still open", text(review.getWindow().getDecorView(), R.id.tv_title));
        // Two steps were penalized and none were answered, so the subtitle reads 0 of 2 for case
        // ddr-1, the governanceId taken from the link.
        assertEquals("Case ddr-1: 0 of 2 steps answered.", text(review.getWindow().getDecorView(), R.id.tv_subtitle));
    }
}
