/*
 * Tests signing in with an e-mail and password, and resetting a forgotten password by a mailed
 * code, against a local API server started and stopped around each test. registerOnAnotherDevice
 * first creates the account directly over HTTP, so the app meets an address it did not register
 * itself. The tests then drive the sign-in screen's views and use waitFor to let the paused main
 * looper take each server answer. post and waitFor are static, and the other sign-in tests import
 * them for their own setup and polling.
 */
package com.didi.unifylogin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmailLoginPasswordFragmentTest {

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
    public void anEmailSignsInWithItsPasswordAndAWrongOneIsRefused() throws Exception {
        registerOnAnotherDevice();

        SignInActivity signIn = LoginUtilTest.signInOnce("ana@mail.example");
        // In paused looper mode, posted main-thread work runs only when the looper is idled, so
        // this lets the password screen appear before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter the password", ((TextView) signIn.findViewById(R.id.login_unify_password_title)).getText().toString());
        assertEquals("ana@mail.example", ((TextView) signIn.findViewById(R.id.login_unify_password_account)).getText().toString());
        EditText password = signIn.findViewById(R.id.login_unify_password_input);
        TextView error = signIn.findViewById(R.id.login_unify_password_error);
        password.setText("secret-78");
        signIn.findViewById(R.id.login_unify_password_confirm).performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The e-mail or the password is not right", error.getText().toString());
        // The refused password is cleared from the field, and no login is stored.
        assertEquals("", password.getText().toString());
        assertFalse(LoginUtil.isLogin());

        password.setText("secret-77");
        signIn.findViewById(R.id.login_unify_password_confirm).performClick();
        waitFor(signIn::isFinishing);
        assertTrue(LoginUtil.isLogin());
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithTheCodeMailedToTheAddress() throws Exception {
        registerOnAnotherDevice();
        SignInActivity signIn = LoginUtilTest.signInOnce("ana@mail.example");
        shadowOf(Looper.getMainLooper()).idle();

        signIn.findViewById(R.id.login_unify_password_forget).performClick();
        waitFor(() -> server.passportSentCodes().containsKey("ana@mail.example"));
        assertEquals("Enter the 6-digit code we sent to your e-mail",
                ((TextView) signIn.findViewById(R.id.login_unify_verify_subtitle)).getText().toString());
        ((EditText) signIn.findViewById(R.id.login_unify_verify_code)).setText(server.passportSentCodes().get("ana@mail.example"));
        // Polls until the password title view can be found again, which means the new-password
        // screen is up.
        waitFor(() -> signIn.findViewById(R.id.login_unify_password_title) != null);
        assertEquals("Set a new password", ((TextView) signIn.findViewById(R.id.login_unify_password_title)).getText().toString());
        // In the reset mode the forgot link is hidden.
        assertEquals(View.GONE, signIn.findViewById(R.id.login_unify_password_forget).getVisibility());

        ((EditText) signIn.findViewById(R.id.login_unify_password_input)).setText("secret-88");
        signIn.findViewById(R.id.login_unify_password_confirm).performClick();
        waitFor(signIn::isFinishing);
        assertTrue(LoginUtil.isLogin());
        // The old password no longer works: the passport answers errno 41006 for it instead of 0.
        assertEquals(41006, post("signInByEmail", "{\"email\":\"ana@mail.example\",\"password\":\"secret-77\"}").get("errno").getAsInt());
    }

    /** The account ana@mail.example with the password secret-77, registered on another device. */
    private void registerOnAnotherDevice() throws IOException {
        // Mails a code to the address first; the second call reads that code from the server's
        // record and sets the password with it, so the order of the two posts matters.
        post("codeMT", "{\"email\":\"ana@mail.example\"}");
        post("setPasswordByEmail", "{\"email\":\"ana@mail.example\",\"code\":\""
                + server.passportSentCodes().get("ana@mail.example") + "\",\"password\":\"secret-77\"}");
    }

    /** Waits, letting the main thread take the local server's answers, until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each sleep, so a condition that already holds returns at
        // once; otherwise it tries up to 250 times at 20 ms, about 5 s in all.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs whatever the main looper has queued so far; without it, nothing posted to the
            // main thread would run in paused mode.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the calling test if the condition still does not hold after the last try.
        assertTrue(condition.getAsBoolean());
    }

    /** A passport call made elsewhere (another device, the passport's own pages); its answer. */
    public static com.google.gson.JsonObject post(String name, String json) throws IOException {
        // The server's base address comes from the api.example.base system property, and each
        // passport call is a POST to /passport/login/v5/ followed by its name.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.example.base")
                + "/passport/login/v5/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the calling test; the body is then parsed as a single
        // JSON object, whose errno callers read.
        assertEquals(200, connection.getResponseCode());
        try (java.io.Reader in = new java.io.InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
