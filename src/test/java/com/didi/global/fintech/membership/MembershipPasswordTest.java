/*
 * Drives each password page through the membership entrance route, with user "1" signed in by the
 * rule. Each test types into the shown fragment's fields and presses confirm, then checks the
 * membership requests and the password the local server keeps. open starts the route and builds
 * the page whose start was recorded; enter fills the page and waits through settle. Every test
 * first sets a password with type 5, so that the change and forgotten flows have one to act on.
 * Request counts run on through a test, so each call passes the running total.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;



import com.didi.payment.fintech.FintechLoadingButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localapi.LocalApiServer;

/** The member's password pages as the entrance route opens them: first set (type 5), change (type 6), forgotten (type 7). */
@RunWith(RobolectricTestRunner.class)
public class MembershipPasswordTest {

    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    /**
     * The route starts from a freshly built main screen, so the started intent is read from the
     * application's shadow. It is checked to name the membership page before that page is built
     * and set up.
     */
    private MembershipMainActivity open(String type) {
        run.entrance(type);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MembershipMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();
    }

    /**
     * When twice is true the confirmation field is filled too, for pages that ask for the password
     * twice. requests is the total number of membership requests the server must have had before
     * this returns, not the number this call adds: the third call in a test passes 3.
     */
    private void enter(MembershipMainActivity page, String password, boolean twice, int requests) throws InterruptedException {
        // The fragment in the container changes as the flow moves on, so it is looked up again on
        // every call. requireView throws if that fragment has no view yet.
        View shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        ((EditText) shown.findViewById(R.id.passwordET)).setText(password);
        if (twice) {
            ((EditText) shown.findViewById(R.id.passwordET2)).setText(password);
        }
        shown.findViewById(R.id.passwordConfirmBtn).performClick();
        run.settle(requests);
    }

    @Test
    public void firstPasswordIsSentEncryptedAndKept() throws InterruptedException {
        enter(open("5"), "abc12345", true, 1);
        LocalApiServer.Request sent = run.requests().get(0);
        assertEquals("/hermes/api/v0/password/set", sent.path);
        // The body lacks the plain password, yet the server matches it afterwards. So the client
        // sends it encoded in a form the server can check.
        assertFalse(sent.body.contains("abc12345"));
        assertTrue(run.server().membershipPasswordMatches("5512345678", "abc12345"));
    }

    @Test
    public void changeChecksTheOldPasswordThenTakesTheNewOne() throws InterruptedException {
        enter(open("5"), "abc12345", true, 1);

        MembershipMainActivity change = open("6");
        // The first entry on the change page is the old password. A wrong one still sends the
        // reset request (index 1) but leaves the stored password as it was.
        enter(change, "wrong999", false, 2);
        assertEquals("/hermes/api/v0/password/reset", run.requests().get(1).path);
        assertTrue(run.server().membershipPasswordMatches("5512345678", "abc12345"));

        // The right old password is request 3. The new one, typed twice, is request 4.
        enter(change, "abc12345", false, 3);
        enter(change, "new#pass1", true, 4);
        // The body for the old-password check must differ from the body for the new password.
        assertNotEquals(run.requests().get(2).body, run.requests().get(3).body);
        // The message prints every membership request, to help when the match fails.
        assertTrue(String.valueOf(run.requests()), run.server().membershipPasswordMatches("5512345678", "new#pass1"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheCodeSentToTheAccount() throws InterruptedException {
        enter(open("5"), "abc12345", true, 1);

        // Type 7 is not opened through open, because the route itself sends the forget request
        // before any page starts. So settle waits for that second request first, and only then is
        // the started intent read.
        run.entrance("7");
        run.settle(2);
        assertEquals("/hermes/api/v0/password/forgetWhileLoggedIn", run.requests().get(1).path);
        MembershipMainActivity forgot = Robolectric.buildActivity(MembershipMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View codePage = forgot.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        // the server sent the code: the page offers to send it again and the ways out, each with its word
        assertEquals("Resend code", ((FintechLoadingButton) codePage.findViewById(R.id.codeResendButton)).getText().toString());
        assertEquals("Didn't get the code?", ((TextView) codePage.findViewById(R.id.tv_not_received)).getText().toString());
        assertEquals("I no longer use this number", ((TextView) codePage.findViewById(R.id.tv_no_longer_use)).getText().toString());
        // The server records the codes it sent. The first value is taken, and only one code is
        // expected at this point.
        String code = run.server().membershipSentCodes().values().iterator().next();
        ((EditText) codePage.findViewById(R.id.verify_code_inputView)).setText(code);
        // Typing the code sends its check without any button press; settle waits for that third
        // request.
        run.settle(3);
        enter(forgot, "other#pw2", true, 4);
        assertTrue(run.server().membershipPasswordMatches("5512345678", "other#pw2"));
    }
}
