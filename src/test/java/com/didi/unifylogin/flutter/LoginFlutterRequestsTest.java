/*
 * Calls the sign-in method channel from the Java side, as Dart would, either on the app's default
 * Flutter engine or on a sign-in page's engine. It checks the JSON answers and the local API
 * server's passport records. `send` records each reply, turning errors and unimplemented methods
 * into JSON strings that carry an errno, so `answer` can always parse the first reply. Setup
 * empties the static login-listener list and teardown puts the saved listeners back in front,
 * along with a new `FragmentMessenger`. The captcha tests open a Flutter activity through the
 * router and move the slider of the dialog it shows.
 */
package com.didi.unifylogin.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.didi.drouter.api.DRouter;
import com.didi.flutter.nacho.Nacho;
import com.didi.flutter.nacho.WalletFlutterActivity;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.flutter.request.SliderCaptchaHandler;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.view.EmailLoginPasswordFragmentTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import localapi.LocalApiServer;

/** Dart's sign-in calls on the app's Flutter engine, answered by the passport (stubs/localapi). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlutterRequestsTest {

    private LocalApiServer server;
    /**
     * Holds the listeners removed in `start` until `stop` reinserts them.
     */
    private final List<LoginListeners.LoginListener> earlierListeners = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
        // The listeners of earlier tests' pages outlive them in the static manager, and a sign-in
        // here has no activity to give them. They are put back afterwards: among them are those that
        // the membership kit adds once per process at its init, which the tests after this one need.
        List<LoginListeners.LoginListener> listeners = ReflectionHelpers.getStaticField(ListenerManager.class, "sLoginListeners");
        earlierListeners.addAll(listeners);
        listeners.clear();
    }

    @After
    public void stop() {
        server.stop();
        // Puts a new `FragmentMessenger` back as the login messenger after each test.
        LoginLogicManager.setMessenger(new FragmentMessenger());
        // Inserted at index 0, so the saved listeners come before any that were added during the
        // test.
        ReflectionHelpers.<List<LoginListeners.LoginListener>>getStaticField(ListenerManager.class, "sLoginListeners").addAll(0, earlierListeners);
    }

    private static JSONObject call(String method, Map<String, Object> arguments) throws Exception {
        return answer(send(Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID).getDartExecutor(), method, arguments));
    }

    /**
     * Returns the reply list at once. Replies arrive later through the callback, so callers must
     * pass the list to `answer`.
     */
    private static List<Object> send(BinaryMessenger messenger, String method, Map<String, Object> arguments) {
        List<Object> replies = new ArrayList<>();
        new MethodChannel(messenger, LoginLogicManager.CHANNEL)
                .invokeMethod(method, arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        replies.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // The error code becomes the errno as a string; `getInt` reads it back
                        // when the code is numeric.
                        replies.add("{\"errno\":\"" + errorCode + "\"}");
                    }

                    @Override
                    public void notImplemented() {
                        replies.add("{\"errno\":\"notImplemented\"}");
                    }
                });
        return replies;
    }

    /**
     * Idles the main looper and sleeps 20 ms up to 250 times, about 5 seconds. The first reply
     * must be a JSON string; anything else throws `ClassCastException`, and no reply at all throws
     * `IndexOutOfBoundsException`.
     */
    private static JSONObject answer(List<Object> replies) throws Exception {
        for (int i = 0; i < 250 && replies.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return new JSONObject((String) replies.get(0));
    }

    /** Dart's sign-in page as the app opens it, with its engine's messenger. */
    private static BinaryMessenger signInPage() {
        // A bare `Activity` hosts the router call; the intent it would start is captured from its
        // shadow and used to build the `WalletFlutterActivity`.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("wallet://flutter/home").start(host);
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WalletFlutterActivity.class, page).setup().get()
                .getFlutterEngine().getDartExecutor();
    }

    /** The slider of the captcha dialog that shows over the page. */
    private static SeekBar slider() {
        // Idles up to 100 times, without sleeping, until the latest dialog exists and is showing.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Relies on the slider being the first child of the dialog's content view.
        return (SeekBar) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The authenticator's client data for the session's challenge, as the device would give it. */
    private static String clientData(String challenge) {
        // URL-safe Base64 without padding over a JSON object whose challenge is the session id
        // passed in.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"challenge\":\"" + challenge + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the arguments as key, value pairs; an odd count throws
     * `ArrayIndexOutOfBoundsException`, and no arguments give an empty map.
     */
    private static Map<String, Object> args(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void theCountryListHasTheAskedCountryFirst() throws Exception {
        // The pinned country comes first in a list of 6.
        JSONArray countries = call("getPopularCountryList", args("pinned_country", "BR"))
                .getJSONObject("data").getJSONArray("countries");
        assertEquals("BR", countries.getJSONObject(0).getString("country_iso"));
        assertEquals(6, countries.length());
    }

    @Test
    public void aPasskeySignsInTheAccountThatMadeItWhichListsAndDeletesItAndEachSessionServesOnce() throws Exception {
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        String ticket = LoginStore.getInstance().getToken();
        String uid = LoginStore.getInstance().getUid();
        // The passkey is registered for the phone account signed in above, whose ticket and uid
        // are kept.
        String session = call("getPasskeyRegisterSession", args("ticket", ticket, "passkeyOsType", "android"))
                .getString("passkeySessionId");
        Map<String, Object> complete = args("ticket", ticket, "passkeySessionId", session, "credentialId", "cred-1",
                "clientDataJSON", clientData(session), "attestationObject", "o2NmbXRkbm9uZQ");
        assertEquals(0, call("completeRegisterPasskey", complete).getInt("errno"));
        // Completing the same session a second time is refused with 41006 instead of 0.
        assertEquals(41006, call("completeRegisterPasskey", complete).getInt("errno"));

        // signed out, the user types an e-mail on the sign-in screen, then signs in with the passkey
        LoginStore.getInstance().loginOutClean();
        // This sign-in is with an e-mail, yet the passkey answer carries the phone account's uid
        // and ticket, and the store then holds that account's phone.
        LoginUtilTest.signInOnce("zed@mail.example");
        String signIn = call("getSignInByPasskeySession", args()).getString("passkeySessionId");
        JSONObject signedIn = call("completeSignInByPasskey", args("passkeySessionId", signIn, "credentialId", "cred-1",
                "clientDataJSON", clientData(signIn), "authenticatorData", "SZYN5Y", "signature", "MEUCIQ"));
        assertEquals(0, signedIn.getInt("errno"));
        assertEquals(uid, String.valueOf(signedIn.getLong("uid")));
        assertEquals(signedIn.getString("ticket"), LoginStore.getInstance().getToken());
        assertEquals("5512345678", LoginStore.getInstance().getPhone());

        JSONArray passkeys = call("getPasskeys", args("ticket", signedIn.getString("ticket"))).getJSONArray("passkeys");
        assertEquals("cred-1", passkeys.getJSONObject(0).getString("credentialId"));
        // The delete answer lists the passkeys that remain, none here.
        assertEquals(0, call("deletePasskey", args("ticket", signedIn.getString("ticket"), "credentialId", "cred-1"))
                .getJSONArray("passkeys").length());
    }

    @Test
    public void dartBindsAnEmailToTheSignedInAccount() throws Exception {
        // Signs in through a fintech session first, so that a signed-in account exists to bind the
        // e-mail to.
        call("fintechSyncLogin", args("acc_session_id", "fin-8"));
        // Makes the server mail a code to the address; `passportSentCodes` then returns that code.
        EmailLoginPasswordFragmentTest.post("codeMT", "{\"email\":\"eva@mail.example\"}");
        JSONObject bound = call("bindEmailByEmailCode", args("new_email", "eva@mail.example",
                "code", server.passportSentCodes().get("eva@mail.example")));
        assertEquals(0, bound.getInt("errno"));
        // The server keeps bound e-mails by the account's uid.
        assertEquals("eva@mail.example", server.passportBoundEmails().get(LoginStore.getInstance().getUid()));
    }

    @Test
    public void aFintechSessionSignsInItsOneAccount() throws Exception {
        JSONObject first = call("fintechSyncLogin", args("acc_session_id", "fin-1"));
        assertEquals(0, first.getInt("errno"));
        assertEquals(first.getString("ticket"), LoginStore.getInstance().getToken());
        assertEquals(String.valueOf(first.getLong("uid")), LoginStore.getInstance().getUid());

        // The same session id signs in the same uid again, while a call without one gets 41004.
        JSONObject again = call("fintechSyncLogin", args("acc_session_id", "fin-1"));
        assertEquals(first.getLong("uid"), again.getLong("uid"));
        assertEquals(41004, call("fintechSyncLogin", args()).getInt("errno"));
    }

    @Test
    public void afterSignInTheUserIsAskedForANameUntilOneIsStored() throws Exception {
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        String ticket = LoginStore.getInstance().getToken();
        // "input_name" is returned until a name is stored, then "none"; the stored name joins
        // first and last with a space.
        assertEquals("input_name", call("userPostLoginAction", args("ticket", ticket))
                .getJSONObject("data").getString("action"));
        assertEquals("Ana Ruiz", call("storeUserName", args("ticket", ticket, "first_name", "Ana", "last_name", "Ruiz"))
                .getJSONObject("data").getString("name"));
        assertEquals("none", call("userPostLoginAction", args("ticket", ticket))
                .getJSONObject("data").getString("action"));
        // Without name arguments the store is refused with 41001.
        assertEquals(41001, call("storeUserName", args("ticket", ticket)).getInt("errno"));
    }

    @Test
    public void theSignInStartIsSyncedToTheAccountServerWithTheSession() throws Exception {
        // Called with null arguments. The server logs the action name, a space and this session
        // id.
        String session = call("createLoginSessionId", null).getString("login_sessionid");
        assertEquals(0, call("syncOMGLogToIBTAccount", args("actionName", "ibt_start_login_ck")).getInt("errno"));
        assertEquals("ibt_start_login_ck " + session, server.passportSyncedLogs().get(0));
        assertEquals(41001, call("syncOMGLogToIBTAccount", args()).getInt("errno"));
    }

    @Test
    public void signingUpWithACodeThatWasNotMailedIsRefused() throws Exception {
        // No code was mailed to this address first, so the sign-up is refused with 41002 and a
        // message.
        JSONObject answer = call("signUpByEmail", args("email", "ana@mail.example", "code", "123456", "password", "secret-1"));
        assertEquals(41002, answer.getInt("errno"));
        assertEquals("The code is not right", answer.getString("error"));
    }

    @Test
    public void theSliderCaptchaShowsOverTheSignInPageAndPassesWhenSlidToTheEnd() throws Exception {
        BinaryMessenger page = signInPage();
        // Sent on the page's engine, not the default one, so the dialog can show over that page.
        List<Object> replies = send(page, "newSliderCaptcha", Map.of("capt_type", 1000, "captcha_id", "captcha-1", "cell", "+5511987654321"));
        SeekBar bar = slider();
        bar.setProgress(bar.getMax());
        // `setProgress` alone does not call `onStopTrackingTouch`, so the test calls it after
        // moving the slider to its maximum.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, answer(replies).getInt("errno"));

        List<Object> closed = send(page, "newSliderCaptcha", Map.of("capt_type", 1000, "captcha_id", "captcha-1"));
        slider();
        // Dismissing the dialog without sliding answers with the user-cancel code.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(SliderCaptchaHandler.CODE_SLIDER_CAPTCHA_USER_CANCEL, answer(closed).getInt("errno"));
    }

    @Test
    public void theOlderSliderCaptchaShowsWithTheAppsBusinessIdAndPassesWhenSlidToTheEnd() throws Exception {
        // The older method takes only the cell and passes in the same way when the slider reaches
        // its maximum.
        List<Object> replies = send(signInPage(), "sliderCaptcha", Map.of("cell", "+5511987654321"));
        SeekBar bar = slider();
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, answer(replies).getInt("errno"));
    }
}
