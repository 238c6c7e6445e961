/*
 * Drives the e-mail binding screen under Robolectric against a local API server that is started
 * fresh for each test and stopped after it. The test signs in a phone number, then starts a
 * sign-in with an address and reads the code the server recorded as mailed. It types a wrong code
 * and then the right one, and checks the error text, the cleared field, the login state and the
 * address the server bound to the user's id.
 */
package com.didi.unifylogin.view;

import static com.didi.unifylogin.view.EmailLoginPasswordFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindEmailFragmentTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSignedInUserBindsAnEmailWithTheMailedCodeAndAWrongOneIsRefused() throws Exception {
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        SignInActivity signIn = LoginUtilTest.signInOnce("ana@mail.example");
        // the screen takes the send's answer (which clears the field and its error) before the user types
        waitFor(() -> "Code sent by e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Enter the code we sent to ana@mail.example",
                ((TextView) signIn.findViewById(R.id.login_unify_verify_subtitle)).getText().toString());

        String mailed = server.passportSentCodes().get("ana@mail.example");
        EditText code = signIn.findViewById(R.id.login_unify_verify_code);
        TextView error = signIn.findViewById(R.id.login_unify_verify_error);
        // Picks a code sure to differ from the mailed one: if the server mailed 000000 the wrong
        // try is 000001, otherwise it is 000000.
        code.setText(mailed.equals("000000") ? "000001" : "000000");
        waitFor(() -> error.getText().length() > 0);
        assertEquals("The code is not right", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // A refused code also empties the field, so the next setText starts from blank.
        assertEquals("", code.getText().toString());

        code.setText(mailed);
        waitFor(signIn::isFinishing);
        assertTrue(LoginUtil.isLogin());
        // The server keys bound addresses by user id, so the lookup uses the uid the app stored
        // when the login finished.
        assertEquals("ana@mail.example", server.passportBoundEmails().get(LoginUtil.getUid()));
    }
}
