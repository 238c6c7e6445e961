/*
 * Runs the phone number change from the entrance route, type 9, against the membership test
 * server, with a member already signed in. openFromRoute waits for the cell/remind request and
 * builds the landing page from the started intent. Continue pushes the phone page with
 * cell/change, and a new number brings the code page with codeMT. A wrong code raises a toast, and
 * the right code links the number with a second cell/change. The success pop-up then ends the
 * change: the main activity finishes, and once its result is handed back to the host, the new
 * number is stored and the user is signed out.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.global.fintech.membership.base.BaseContainerActivity;
import com.didi.global.fintech.membership.view.CodeFragment;
import com.didi.global.fintech.membership.view.PhoneFragment;
import com.didi.payment.WalletTestServer;
import com.didi.global.fintech.membership.store.MembershipStore;
import com.didi.payment.fintech.FintechLoadingButton;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone change as the app opens it (its own start sets the kit up): its route, the page the server describes, the page's button. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCellChangeTest {

    // The app's own start has set the kit up with its config; a member is signed in (token t-1).
    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    /**
     * The host and the intent it started, kept so that the last test can hand the membership
     * screen's result back to that host.
     */
    private MainActivity host;
    private Intent started;

    /**
     * Opens the route, waits for its first request, checks the started component and launches
     * MembershipMainActivity from that intent. It sets host and started on the way, so later steps
     * in a test depend on calling it first.
     */
    private MembershipMainActivity openFromRoute() throws InterruptedException {
        host = run.entrance("9");
        run.settle(1);
        Application app = RuntimeEnvironment.getApplication();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MembershipMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();
    }

    @Test
    public void routeOpensTheLandingPageTheServerDescribes() throws InterruptedException {
        MembershipMainActivity main = openFromRoute();
        assertEquals("/hermes/api/v0/cell/remind", run.requests().get(0).path);
        assertEquals("Change your phone number", ((TextView) main.findViewById(R.id.tv_header_title)).getText().toString());
        // the server knows the number the sign-in gave the account
        assertEquals("Your number now: ******5678",
                ((TextView) main.findViewById(R.id.tv_header_subtitle)).getText().toString());
        // the subtitle stands under the title, and the one button the server gives is the only one shown
        View root = main.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 1080 by 1920 so that view positions hold
        // real values before they are compared.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View title = main.findViewById(R.id.tv_header_title);
        // The title must have a real height, and the subtitle must start at or below its bottom.
        assertTrue(title.getBottom() > 0 && main.findViewById(R.id.tv_header_subtitle).getTop() >= title.getBottom());
        // The second button exists in the layout but must not be shown, since the server gives
        // only one.
        assertFalse(main.findViewById(R.id.btn_list_next_2).isShown());
    }

    @Test
    public void continueAsksForTheNewNumber() throws InterruptedException {
        MembershipMainActivity main = openFromRoute();
        main.findViewById(R.id.btn_list_next).performClick();
        run.settle(2);
        // The second request, from continue, returns the phone page.
        assertEquals("/hermes/api/v0/cell/change", run.requests().get(1).path);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof PhoneFragment);
        // the phone page covers the landing page it was pushed on, and its button has its word
        assertNotNull(shown.requireView().getBackground());
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The number field must have a width after layout, so it is actually visible.
        assertTrue(shown.requireView().findViewById(R.id.phoneNumberEditText).getWidth() > 0);
        assertEquals("Confirm", ((FintechLoadingButton) shown.requireView().findViewById(R.id.inputPhoneConfirmButton)).getText().toString());
    }

    @Test
    public void theCodeSentToTheNewNumberLinksIt() throws InterruptedException {
        MembershipMainActivity main = openFromRoute();
        main.findViewById(R.id.btn_list_next).performClick();
        run.settle(2);
        Fragment phone = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((EditText) phone.requireView().findViewById(R.id.phoneNumberEditText)).setText("5598765432");
        // Confirming the new number asks the server to send a code to it, the third request.
        phone.requireView().findViewById(R.id.inputPhoneConfirmButton).performClick();
        run.settle(3);
        assertEquals("/hermes/api/code/v0/codeMT", run.requests().get(2).path);
        Fragment code = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(code), code instanceof CodeFragment);
        String sent = run.server().membershipSentCodes().values().iterator().next();
        EditText input = code.requireView().findViewById(R.id.verify_code_inputView);

        // Always a wrong code: 111111 if the sent code is 000000, otherwise 000000.
        input.setText(sent.equals("000000") ? "111111" : "000000");
        run.settle(4);
        // The wrong code is answered with a toast containing wrong code; the fourth request is
        // that failed try.
        assertTrue(WalletTestServer.texts(ShadowToast.getLatestToast().getView()).contains("wrong code"));
        input.setText(sent);
        run.settle(5);
        // The fifth request is the change with the right code, which links the new number to the
        // account.
        assertEquals("/hermes/api/v0/cell/change", run.requests().get(4).path);
        assertTrue(run.server().membershipAccountCells().values().iterator().next().endsWith("5598765432"));

        // the server's success pop-up, whose button runs the app's own end of a change: the number kept, the user signed out
        Fragment done = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Your phone number was changed", ((TextView) done.requireView().findViewById(R.id.terminal_title)).getText().toString());
        FintechLoadingButton finish = done.requireView().findViewById(R.id.confirm_btn_1);
        // The pop-up's button finishes the main activity with a result for its host.
        finish.performClick();
        assertTrue(main.isFinishing());
        // The finished screen's result code and intent are handed back by hand to the host that
        // started it.
        shadowOf(host).receiveResult(started, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        run.settle(6);
        // After the handback the store holds the new number.
        assertEquals("5598765432", MembershipStore.INSTANCE.getPhone(null));
        // The same step has signed the user out.
        assertFalse(LoginStore.getInstance().isLoginNow());
    }
}
