/*
 * Drives PaySecure's payment-password flows against a local API server: creating, verifying,
 * locking and forgetting a password, plus the risk-verification (RCV) channels. Each flow is
 * started through PaySecure.INSTANCE; screen() takes the activity the flow launched from the
 * application's started intents and builds it, and typing into the password field is what submits
 * it. enter and waitFor wait until the server has recorded a given running total of requests, then
 * drain the main looper. Listener callbacks are appended to results as short strings, so
 * assertions check both their order and their count.
 */
package com.didiglobal.pay.paysecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didiglobal.pay.paysecure.ui.PaySecurePasswordActivity;
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse;
import com.didiglobal.pay.rcv.ui.RCVPasswordDialog;
import com.didiglobal.pay.rcv.ui.RCVVerifyActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PaySecureTest {

    private LocalApiServer server;
    /**
     * Entries read "set ", "ok " or "fail " followed by a token or code, or "cancel"; a step that
     * reports nothing leaves the list unchanged.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Kept so that stopServer can destroy every password screen a test built; the RCV host
     * activities are destroyed inside the tests instead.
     */
    private final List<ActivityController<PaySecurePasswordActivity>> screens = new ArrayList<>();
    private final Map<String, Object> params = Collections.singletonMap("pub_uid", "u-1");

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
        // As the system does at start: the payment modules' context provider gets this Application.
        Robolectric.setupContentProvider(ApplicationContextProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        for (ActivityController<PaySecurePasswordActivity> screen : screens) {
            screen.destroy();
        }
    }

    /**
     * Each call consumes one started intent, so it must follow a flow call one for one; it also
     * asserts that the intent targets the password screen before building it.
     */
    private PaySecurePasswordActivity screen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaySecurePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PaySecurePasswordActivity> screen = Robolectric.buildActivity(PaySecurePasswordActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * The six digits are set in one setText, with no button press. The first loop waits up to 250
     * × 20 ms = 5 s for the server's running total to reach answers, where 0 skips the wait for an
     * entry that sends nothing. Then 25 rounds of a 20 ms sleep plus a looper idle, about 0.5 s,
     * let main-thread callbacks run.
     */
    private void enter(PaySecurePasswordActivity screen, String password, int answers) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_pay_secure_pwd)).setText(password);
        for (int i = 0; i < 250 && server.requests().size() < answers; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A fresh listener for the verify and forget flows; each call returns a new instance that
     * appends into the shared results.
     */
    private PayPwdResultListener pwdListener() {
        return new PayPwdResultListener() {
            @Override
            public void onSuccess(String token) {
                results.add("ok " + token);
            }

            @Override
            public void onFailure(String code, String message) {
                results.add("fail " + code);
            }
        };
    }

    @Test
    public void createdPasswordIsCheckedByTheServerWhenAPaymentAndAPinStepAreVerified() throws Exception {
        PaySecure.INSTANCE.createPayPassword("HOME_PAGE", params, null, new SetPwdResultListener() {
            @Override
            public void onSuccess(String token) {
                results.add("set " + token);
            }

            @Override
            public void onFailure(String code, String message) {
                results.add("fail " + code);
            }
        });
        PaySecurePasswordActivity create = screen();
        // The first entry only asks for the password to be repeated, so nothing is sent (0); the
        // repeat sends the set request, which becomes request 0.
        enter(create, "123456", 0);
        enter(create, "123456", 1);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("set ") && results.get(0).length() > 4);
        assertTrue(create.isFinishing());
        JsonObject set = JsonParser.parseString(server.requests().get(0).body).getAsJsonObject();
        assertEquals("/api/v0/paysecure/password/set", server.requests().get(0).path);
        // Only inequality with the typed digits is checked: the password does not leave the client
        // as typed.
        assertNotEquals("123456", set.get("password").getAsString());
        // headers maps each name to a list of values, so the expected value is a one-element list.
        assertEquals(List.of("mx-fintech"), server.requests().get(0).headers.get("Wsgbizsource"));
        assertTrue(server.requests().get(0).headers.containsKey("Oid"));

        // The third argument, "R$ 10,00", is what the verify screen shows as its subtitle.
        PaySecure.INSTANCE.verifyPayPassword("BR_Wallet__Mobility_99pay_Authorization", "pay-9", "R$ 10,00", params, pwdListener(), null);
        PaySecurePasswordActivity verify = screen();
        assertEquals("R$ 10,00", ((TextView) verify.findViewById(R.id.tv_pay_secure_subtitle)).getText().toString());
        // The wrong attempt is request 1; the listener hears nothing, and the screen stays open
        // showing the attempts left.
        enter(verify, "654321", 2);
        assertEquals(1, results.size());
        assertEquals("Wrong password. 4 attempts left.", ((TextView) verify.findViewById(R.id.tv_pay_secure_error)).getText().toString());
        assertFalse(verify.isFinishing());
        enter(verify, "123456", 3);
        assertEquals(2, results.size());
        assertTrue(results.get(1), results.get(1).startsWith("ok ") && results.get(1).length() > 3);
        // Request 2 is the correct attempt; its session_id is the payment id given to
        // verifyPayPassword.
        JsonObject check = JsonParser.parseString(server.requests().get(2).body).getAsJsonObject();
        assertEquals("pay-9", check.get("session_id").getAsString());
        assertEquals("amount", check.get("verify_type").getAsString());

        // The PIN channel of a risk verification checks the same password.
        PaySecure.INSTANCE.verifyRCV(new RCVAtoDomainResponse("s-5", "PIN_VERIFY"), params, new RCVResultListener() {
            // Only the two-argument onSuccess records anything here, and the assertion expects it
            // with the RCV session id.
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onSuccess(String token, String sessionId) {
                results.add("ok " + sessionId + " " + !token.isEmpty());
            }

            @Override
            public void onFailure(Integer code, String message) {
                results.add("fail " + code);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        }, null);
        // verifyRCV starts RCVVerifyActivity from the application; the test builds it from that
        // intent and keeps the controller so it can destroy it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RCVVerifyActivity> host = Robolectric.buildActivity(RCVVerifyActivity.class, intent).setup();
        // Waits for the running total to reach four, the first request after starting the RCV
        // flow, before looking up the step fragment by its tag "rcv_step".
        waitFor(4);
        RCVPasswordDialog dialog = (RCVPasswordDialog) host.get().getSupportFragmentManager().findFragmentByTag("rcv_step");
        ((EditText) dialog.requireView().findViewById(R.id.rcv_pin)).setText("123456");
        // As on the password screen, typing the six digits submits the PIN; request 4 is the
        // confirm call.
        waitFor(5);

        assertEquals("ok s-5 true", results.get(2));
        assertTrue(host.get().isFinishing());
        JsonObject confirm = JsonParser.parseString(server.requests().get(4).body).getAsJsonObject();
        assertEquals("/api/v0/rcv/confirm", server.requests().get(4).path);
        // The PIN in params is not sent as typed.
        assertNotEquals("123456", confirm.get("params").getAsString());
        host.destroy();
    }

    @Test
    public void fifthWrongPasswordShowsTheServersLockDialogAndClosingItEndsTheFlowLocked() throws Exception {
        PaySecure.INSTANCE.createPayPassword("HOME_PAGE", params, null, new SetPwdResultListener() {
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        PaySecurePasswordActivity create = screen();
        enter(create, "123456", 0);
        enter(create, "123456", 1);
        PaySecure.INSTANCE.verifyPayPassword("HOME_PAGE", "pay-1", null, params, pwdListener(), null);
        PaySecurePasswordActivity verify = screen();
        // The set request is number 1, so attempts i = 1 to 5 wait for totals 2 to 6.
        for (int i = 1; i <= 5; i++) {
            enter(verify, "000000", 1 + i);
        }

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Payment password locked", ((TextView) dialog.findViewById(R.id.tv_pay_secure_dialog_title)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.btn_pay_secure_positive)).getText().toString());
        // While the lock dialog is open the listener has not been told anything; only closing it
        // reports code -1 and finishes the screen.
        assertTrue(results.isEmpty());
        dialog.findViewById(R.id.iv_pay_secure_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("fail -1"), results);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void unequalRepetitionAsksForTheNewPasswordAgainAndClosingCancels() throws Exception {
        PaySecure.INSTANCE.createPayPassword("KYC_PENDING_PAGE", params, null, new SetPwdResultListener() {
            @Override
            public void onSuccess(String token) {
                results.add("set");
            }

            @Override
            public void onFailure(String code, String message) {
                results.add("fail " + code);
            }
        });
        PaySecurePasswordActivity create = screen();
        enter(create, "111111", 0);
        // Both entries wait for 0 requests because the mismatch is caught without contacting the
        // server, as the empty request list below confirms.
        enter(create, "222222", 0);
        assertEquals("Set a 6-digit payment password", ((TextView) create.findViewById(R.id.tv_pay_secure_title)).getText().toString());
        assertEquals("The passwords do not match. Try again.", ((TextView) create.findViewById(R.id.tv_pay_secure_error)).getText().toString());
        assertTrue(server.requests().isEmpty());
        assertTrue(results.isEmpty());

        // Closing after the mismatch reports code 1; the lock reports -1, and a failed
        // certification or an unsupported RCV channel reports 2.
        create.findViewById(R.id.tv_pay_secure_close).performClick();
        assertEquals(Collections.singletonList("fail 1"), results);
        assertTrue(create.isFinishing());
    }

    @Test
    public void curpChannelSendsTheFormToTheServersStep() throws Exception {
        PaySecure.INSTANCE.verifyRCV(new RCVAtoDomainResponse("s-6", "CURP_VERIFY"), params, new RCVResultListener() {
            @Override
            public void onSuccess(String token) {
                results.add("ok");
            }

            @Override
            public void onFailure(Integer code, String message) {
                results.add("fail " + code);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        }, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RCVVerifyActivity> host = Robolectric.buildActivity(RCVVerifyActivity.class, intent).setup();
        waitFor(1);
        // Unlike the PIN step, this form is sent only when its confirm button is clicked.
        android.view.View form = host.get().getSupportFragmentManager().findFragmentByTag("rcv_step").requireView();
        ((EditText) form.findViewById(R.id.tv_name)).setText("ANA");
        ((EditText) form.findViewById(R.id.tv_fa_name)).setText("LOPEZ");
        ((EditText) form.findViewById(R.id.tv_ma_name)).setText("DIAZ");
        ((EditText) form.findViewById(R.id.tv_curp)).setText("LODA900101MDFPZN09");
        form.findViewById(R.id.wlb_rcvConfirmButton).performClick();
        waitFor(2);

        assertEquals(Collections.singletonList("ok"), results);
        // The body's params field holds a JSON string, so it is parsed twice; the CURP arrives as
        // identityCode, as typed.
        JsonObject sent = JsonParser.parseString(JsonParser.parseString(server.requests().get(1).body)
                .getAsJsonObject().get("params").getAsString()).getAsJsonObject();
        assertEquals("LODA900101MDFPZN09", sent.get("identityCode").getAsString());
        host.destroy();
    }

    /**
     * The same two-stage wait as enter, without typing; requests is the running total for the
     * whole test.
     */
    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.requests().size() < requests; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void forgottenPasswordIsNotResetWhenTheUserCannotBeCertified() {
        // the wallet's certification center is for a signed-in user; it is not in this build, and as on
        // a device a screen that is not declared cannot start
        com.didi.unifylogin.store.LoginStore.getInstance().saveLoginInfo("t-1", "u-1", "5512345678", "+52", "MX");
        // With checkActivities on, starting an activity the manifest does not declare throws
        // instead of silently recording the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The listener is the wallet's implementation found through the service registry, not a
        // test stub.
        OpenCertificationListener wallet = com.didichuxing.foundation.spi.ServiceLoader.load(OpenCertificationListener.class).get();
        assertTrue(wallet instanceof com.didi.payment.wallet.password.OpenCertificationManager);
        PaySecure.INSTANCE.forgetPayPassword("HOME_PAGE", params, wallet, pwdListener());
        PaySecurePasswordActivity forget = screen();
        shadowOf(Looper.getMainLooper()).idle();

        // screen() consumed a started intent, so the password screen was opened before the flow
        // failed with code 2 and sent no request.
        assertEquals(Collections.singletonList("fail 2"), results);
        assertTrue(forget.isFinishing());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void riskVerificationOfAnotherChannelFailsWithoutAScreen() {
        List<String> rcv = new ArrayList<>();
        PaySecure.INSTANCE.verifyRCV(new RCVAtoDomainResponse("s-1", "CARD_VERIFY"), null,
                new RCVResultListener() {
                    @Override
                    public void onSuccess(String token) {
                        rcv.add("ok");
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        rcv.add("fail " + code);
                    }

                    @Override
                    public void onCancel() {
                        rcv.add("cancel");
                    }
                }, null);
        // Checked straight after the call, with no looper run, so the failure for an unsupported
        // channel is reported synchronously.
        assertEquals(Collections.singletonList("fail 2"), rcv);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
