/*
 * Tests signing in with a mailed code for an address bound to a phone account that has no
 * password. Setup creates that binding straight over HTTP: it derives the account's uid from the
 * phone number, has the server mail a code to bob's address, and binds the address with that code
 * and a ticket for the account. codeScreen drives the sign-in up to the code screen. The tests
 * then enter the code either by typing it or through a broadcast that mimics WhatsApp's zero-tap
 * handover, and they expect it accepted from WhatsApp's package and ignored from another.
 */
package com.didi.unifylogin.view;

import static com.didi.unifylogin.view.EmailLoginPasswordFragmentTest.post;
import static com.didi.unifylogin.view.EmailLoginPasswordFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyEmailCodeFragmentTest {

    private LocalApiServer server;
    /**
     * The uid of the phone account; the first test checks the signed-in uid against it.
     */
    private String account;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start(0);
        // a phone account that bound the address (on another device) and never set a password
        account = SignInActivity.uidFor(RuntimeEnvironment.getApplication(), "+525512345678");
        post("codeMT", "{\"email\":\"bob@mail.example\"}");
        // Reads the code the server has just recorded for the address, so this post must follow
        // the codeMT one.
        post("bindEmailByEmailCode", "{\"ticket\":\"" + SignInActivity.newTicket(account) + "\",\"new_email\":\"bob@mail.example\",\"code\":\""
                + server.passportSentCodes().get("bob@mail.example") + "\"}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The sign-in with the address, up to its code screen, whose code the passport mailed. */
    private SignInActivity codeScreen() throws Exception {
        SignInActivity signIn = LoginUtilTest.signInOnce("bob@mail.example");
        waitFor(() -> signIn.findViewById(R.id.login_unify_password_input) != null);
        ((EditText) signIn.findViewById(R.id.login_unify_password_input)).setText("guess-1");
        signIn.findViewById(R.id.login_unify_password_confirm).performClick();
        waitFor(() -> server.passportSentCodes().containsKey("bob@mail.example"));
        return signIn;
    }

    @Test
    public void anEmailWithoutAPasswordSignsInWithTheMailedCode() throws Exception {
        SignInActivity signIn = codeScreen();
        assertEquals("bob@mail.example", ((TextView) signIn.findViewById(R.id.login_unify_verify_phone_or_email)).getText().toString());

        ((EditText) signIn.findViewById(R.id.login_unify_verify_code)).setText(server.passportSentCodes().get("bob@mail.example"));
        waitFor(signIn::isFinishing);
        assertEquals(account, LoginUtil.getUid());
        // The phone was given with the +52 prefix, and the stored phone is expected without it.
        assertEquals("5512345678", LoginUtil.getPhone());
    }

    @Test
    public void theCodeThatWhatsAppHandsOverIsEnteredAndAnotherAppsIsNot() throws Exception {
        SignInActivity signIn = codeScreen();
        String mailed = server.passportSentCodes().get("bob@mail.example");
        RuntimeEnvironment.getApplication().sendBroadcast(otp("com.other.app", mailed));
        // Runs the broadcast's delivery; the code from the other app must leave the field empty
        // and the user signed out.
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) signIn.findViewById(R.id.login_unify_verify_code)).getText().toString());
        assertFalse(LoginUtil.isLogin());

        RuntimeEnvironment.getApplication().sendBroadcast(otp("com.whatsapp", mailed));
        waitFor(signIn::isFinishing);
        assertTrue(LoginUtil.isLogin());
    }

    /** WhatsApp's zero-tap message: the code, and the PendingIntent that tells which app sent it. */
    private static Intent otp(String sender, String code) {
        // The request code is the sender's hash, so the two calls in a test get distinct
        // PendingIntents rather than the same one handed back again with its creator changed.
        PendingIntent creator = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), sender.hashCode(), new Intent(), PendingIntent.FLAG_IMMUTABLE);
        shadowOf(creator).setCreatorPackage(sender);
        // Addressed to the app's own package; the code travels in the code extra and the creator
        // PendingIntent in _ci_.
        return new Intent("com.whatsapp.otp.OTP_RETRIEVED").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("_ci_", creator).putExtra("code", code);
    }
}
