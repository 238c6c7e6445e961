/*
 * Tests that an address unknown to the local server can register in the app. A password is entered
 * first, the mailed code is typed on the code screen, and then a password is set on the next
 * screen. The last step signs in over HTTP to check that the server now accepts the address with
 * that password.
 */
package com.didi.unifylogin.view;

import static com.didi.unifylogin.view.EmailLoginPasswordFragmentTest.post;
import static com.didi.unifylogin.view.EmailLoginPasswordFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.unifylogin.R;
import com.didi.unifylogin.entrance.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyEmailRegisterCodeFragmentTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewEmailRegistersWithTheMailedCodeAndThePasswordSetAfterIt() throws Exception {
        SignInActivity signIn = LoginUtilTest.signInOnce("new@mail.example");
        // Waits for the password screen before typing into it, since in paused looper mode it
        // appears only when the main looper is idled.
        waitFor(() -> signIn.findViewById(R.id.login_unify_password_input) != null);
        ((EditText) signIn.findViewById(R.id.login_unify_password_input)).setText("secret-55");
        signIn.findViewById(R.id.login_unify_password_confirm).performClick();
        waitFor(() -> server.passportSentCodes().containsKey("new@mail.example"));
        // The code screen labels its retry button Resend.
        assertEquals("Resend", ((TextView) signIn.findViewById(R.id.login_unify_verify_retry)).getText().toString());

        ((EditText) signIn.findViewById(R.id.login_unify_verify_code)).setText(server.passportSentCodes().get("new@mail.example"));
        waitFor(() -> signIn.findViewById(R.id.login_unify_password_title) != null);
        ((EditText) signIn.findViewById(R.id.login_unify_password_input)).setText("secret-55");
        signIn.findViewById(R.id.login_unify_password_confirm).performClick();
        waitFor(signIn::isFinishing);
        assertTrue(LoginUtil.isLogin());
        // An errno of 0 from a direct sign-in shows that the account now exists with secret-55.
        assertEquals(0, post("signInByEmail", "{\"email\":\"new@mail.example\",\"password\":\"secret-55\"}").get("errno").getAsInt());
    }
}
