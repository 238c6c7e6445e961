/*
 * Walks the retrieve flow opened by entrance type 10: a landing page, a phone-number page and a
 * code page. After each server round trip the test checks which fragment the
 * MembershipMainActivity container shows. codePageForTheNumber first signs into the member's
 * session with type 1, so every later request index is shifted by one. It keeps the main screen
 * and the started intent in fields that leave needs to hand the page's result back. Both tests end
 * with leave, so the flow's result reaches the screen that started it.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.global.fintech.membership.view.CaptchaFragment;
import com.didi.global.fintech.membership.view.CodeFragment;
import com.didi.global.fintech.membership.view.PhoneFragment;
import com.didi.global.fintech.membership.view.TerminalFragment;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** Finding an account again as the entrance route opens it (type 10): landing page, the account's number, its code. */
@RunWith(RobolectricTestRunner.class)
public class MembershipRetrieveTest {

    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    /**
     * Returns null when the container is empty. Callers look it up again after each settle because
     * the flow swaps fragments.
     */
    private Fragment shown(MembershipMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * host and started are set only by codePageForTheNumber, and leave reads them; a test must
     * call that helper first.
     */
    private MainActivity host;
    private Intent started;

    /** The retrieve's code page for the account's number, once its code was sent. */
    private MembershipMainActivity codePageForTheNumber() throws InterruptedException {
        // Type 1 signs into the member's session first, which is membership request 1.
        run.entrance("1");
        run.settle(1);
        // The remind request (index 1) is sent by the route itself, before the page is built from
        // the recorded intent.
        host = run.entrance("10");
        run.settle(2);
        assertEquals("/hermes/api/v0/user/retrieve/remind", run.requests().get(1).path);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MembershipMainActivity main = Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();
        assertEquals("Find your account", ((TextView) main.findViewById(R.id.tv_header_title)).getText().toString());

        // Next on the landing page is the third request, after which the phone page must be
        // showing.
        main.findViewById(R.id.btn_list_next).performClick();
        run.settle(3);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof PhoneFragment);
        ((EditText) shown(main).requireView().findViewById(R.id.phoneNumberEditText)).setText("5512345678");
        // Confirming the number sends codeMT as the fourth membership request (index 3). The code
        // page is then showing.
        shown(main).requireView().findViewById(R.id.inputPhoneConfirmButton).performClick();
        run.settle(4);
        assertEquals("/hermes/api/code/v0/codeMT", run.requests().get(3).path);
        return main;
    }

    /** The user leaves the retrieve's screen: the flow ends, and its result goes back to the app's screen. */
    private void leave(MembershipMainActivity main) {
        main.finish();
        // Robolectric does not hand results back on its own. The page's result code and intent go
        // to the host against the intent that started the page, and the looper then runs the
        // host's handling.
        shadowOf(host).receiveResult(started, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCodeSentForTheNumberFindsItsAccount() throws InterruptedException {
        MembershipMainActivity main = codePageForTheNumber();
        String code = run.server().membershipSentCodes().values().iterator().next();
        ((EditText) shown(main).requireView().findViewById(R.id.verify_code_inputView)).setText(code);
        // Typing the code sends its check as request 5 without a button press. The server then
        // lists this number as retrieved, and the flow shows its terminal page.
        run.settle(5);
        assertEquals(Collections.singletonList("5512345678"), run.server().membershipRetrievedAccounts());
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof TerminalFragment);
        leave(main);
    }

    @Test
    public void aThirdCodeOfTheSessionWaitsForTheImageCheck() throws InterruptedException {
        MembershipMainActivity main = codePageForTheNumber();
        // Two resends, as requests 5 and 6. Before each click the main looper's clock moves 61
        // seconds on, so any wait posted on it has run out.
        for (int sent = 5; sent <= 6; sent++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            shown(main).requireView().findViewById(R.id.codeResendButton).performClick();
            run.settle(sent);
        }
        // The third code of the session is answered with getCaptcha, the seventh request (index
        // 6), and the image-check page opens instead of a new code.
        run.settle(7);
        assertEquals("/hermes/api/code/v0/getCaptcha", run.requests().get(6).path);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof CaptchaFragment);
        // The server still holds a single sent code.
        assertEquals(1, run.server().membershipSentCodes().size());

        // The characters the server recorded for the image check are typed in as the answer.
        String digits = run.server().membershipCaptchas().values().iterator().next();
        ((EditText) shown(main).requireView().findViewById(R.id.captcha_code_inputView)).setText(digits);
        shown(main).requireView().findViewById(R.id.captchaConfirmButton).performClick();
        // Confirming sends verifyCaptcha (index 7) and then codeMT again (index 8), and the code
        // page is back.
        run.settle(9);
        assertEquals("/hermes/api/code/v0/verifyCaptcha", run.requests().get(7).path);
        assertEquals("/hermes/api/code/v0/codeMT", run.requests().get(8).path);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof CodeFragment);
        leave(main);
    }
}
