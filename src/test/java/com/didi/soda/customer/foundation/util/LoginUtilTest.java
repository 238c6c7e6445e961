/*
 * Drives the app's sign-in flow in Robolectric. A wallet route waits for sign-in and then goes on,
 * signing in fills LoginUtil and the payment parameters, logout notifies its listeners once, and a
 * cancelled sign-in drops its callback. signInOnce and signIn are public so other tests can sign
 * in the same way. signIn types the account into every EditText of the screen's first content
 * child, then clicks every Button, so the fields are filled before any click.
 */
package com.didi.soda.customer.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.unifylogin.entrance.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    /**
     * The route's target shows a dialog, which is what the test looks for once sign-in is done.
     */
    private static final String BLOCK_ROUTE = "wallet://one/penalty_cashin_block?title=Blocked&button=OK";

    @Test
    public void walletRouteWaitsForSignInAndGoesOnOnceSignedIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test relies on starting signed out, otherwise the route would not wait.
        assertFalse(LoginUtil.isLogin());

        DRouter.build(BLOCK_ROUTE).start(host);
        ShadowLooper.idleMainLooper();
        // While signed out, the route shows no dialog and starts the sign-in screen instead.
        assertNull(ShadowDialog.getLatestDialog());
        Intent signIn = shadowOf(host).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        // The screen is built from the captured intent, so it gets the same extras the app sent.
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup();
        signIn(screen.get(), "+52 55 1234 5678");
        assertTrue(screen.get().isFinishing());
        assertTrue(LoginUtil.isLogin());
        // The stored phone drops the +52 code and the spaces: "+52 55 1234 5678" becomes
        // "5512345678", and the country MX goes to the payment parameters.
        assertEquals("5512345678", LoginUtil.getPhone());
        assertEquals("MX", PayBaseParamUtil.getStringParam(host, "country"));
        assertEquals(LoginUtil.getUid(), PayBaseParamUtil.getStringParam(host, "uid"));
        assertEquals(LoginUtil.getToken(), PayBaseParamUtil.getStringParam(host, "token"));

        // the route that waited goes on by itself
        ShadowLooper.idleMainLooper();
        // This second idle lets the waiting route run, and the dialog it shows proves it went on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void logoutIsToldOnceAndEmptiesTheUser() {
        signInOnce("+52 55 1234 5678");
        // A one-element array lets the lambda count calls.
        int[] told = {0};
        LoginUtil.addLoginOutListener(() -> told[0]++);

        // the server's logout code makes both the service and the page sign out
        LoginUtil.logout(RuntimeEnvironment.getApplication(), 12);
        LoginUtil.logout(RuntimeEnvironment.getApplication(), 12);
        // Two logouts notify the listener only once.
        assertEquals(1, told[0]);
        assertFalse(LoginUtil.isLogin());
        // After logout the token is an empty string rather than null, and the payment uid
        // parameter is gone.
        assertEquals("", LoginUtil.getToken());
        assertNull(PayBaseParamUtil.getStringParam(RuntimeEnvironment.getApplication(), "uid"));
    }

    @Test
    public void aCancelledSignInForgetsItsCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ran = {0};
        LoginUtil.loginWithCallback(host, 22, () -> ran[0]++);
        Intent signIn = shadowOf(host).getNextStartedActivity();
        ActivityController<SignInActivity> first = Robolectric.buildActivity(SignInActivity.class, signIn).setup();
        // Finishing and destroying the screen without signing in is a cancel.
        first.get().finish();
        first.pause().stop().destroy();

        signInOnce("+55 11 91234 5678");
        assertTrue(LoginUtil.isLogin());
        // A later sign-in through a different screen does not run the callback of the cancelled
        // one.
        assertEquals(0, ran[0]);

        LoginUtil.loginWithCallback(host, 22, () -> ran[0]++);
        // When already signed in, the callback runs during the call itself, so the count is 1
        // right after it.
        assertEquals(1, ran[0]);
    }

    /** Opens the sign-in screen as the app does, types the account (a phone or an e-mail) and goes on; answers the screen. */
    public static SignInActivity signInOnce(String account) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // goLogin starts the sign-in screen on the host, and the next line picks up that started
        // intent.
        LoginUtil.goLogin(host, 0);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        signIn(screen, account);
        return screen;
    }

    public static void signIn(Activity screen, String phone) {
        ViewGroup root = screen.findViewById(android.R.id.content);
        // The form is taken to be the first child of the content view, and the account string is
        // typed whether it is a phone or an e-mail.
        ViewGroup form = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText(phone);
            }
        }
        // Clicks happen in a second pass so every field already holds the text when a button
        // reacts.
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof Button && !(child instanceof EditText)) {
                child.performClick();
            }
        }
    }
}
