/*
 * The login kit's entry: getStore() answers who is signed in, getFunction() registers listeners
 * and refreshes the ticket, getAction() starts a sign-in or signs out. init, once at start, gives
 * the kit the context its store lives in.
 */
package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.MetaDataUtils;

public final class OneLoginFacade {

    private static final String TAG = "OneLoginFacade";

    private static final Store sStore = new Store();
    private static final Function sFunction = new Function();
    private static final Action sAction = new Action();

    private OneLoginFacade() {
    }

    /** Also takes the slider captcha's business ids that the host's manifest gives (meta-data). */
    public static void init(Context context) {
        LoginStore.init(context);
        LoginStore.getInstance().setSliderBusinessId(MetaDataUtils.getMetaDataByKey(context, "login_slider_business_id", null));
        LoginStore.getInstance().setRtlCaptchaBusinessId(MetaDataUtils.getMetaDataByKey(context, "login_rtl_slider_business_id", null));
    }

    public static Store getStore() {
        return sStore;
    }

    public static Function getFunction() {
        return sFunction;
    }

    public static Action getAction() {
        return sAction;
    }

    public static final class Store {
        public boolean isLoginNow() {
            return LoginStore.getInstance().isLoginNow();
        }

        public String getToken() {
            return LoginStore.getInstance().getToken();
        }

        public String getUid() {
            return LoginStore.getInstance().getUid();
        }

        public String getPhone() {
            return LoginStore.getInstance().getPhone();
        }

        public String getCallingCode() {
            return LoginStore.getInstance().getCallingCode();
        }

        public String getCountryIso() {
            return LoginStore.getInstance().getCountryIso();
        }
    }

    public static final class Function {
        public void addLoginListener(LoginListeners.LoginListener listener) {
            ListenerManager.addLoginListener(listener);
        }

        public void removeLoginListener(LoginListeners.LoginListener listener) {
            ListenerManager.removeLoginListener(listener);
        }

        public void addLoginOutListener(LoginListeners.LoginOutListener listener) {
            ListenerManager.addLoginOutListener(listener);
        }

        public void removeLoginOutListener(LoginListeners.LoginOutListener listener) {
            ListenerManager.removeLoginOutListener(listener);
        }

        /** Swaps the signed-in user's ticket for a new one; nobody signed in, nothing happens. */
        public void refreshToken(Context context) {
            if (LoginStore.getInstance().isLoginNow()) {
                LoginStore.getInstance().setToken(SignInActivity.newTicket(LoginStore.getInstance().getUid()));
            }
        }
    }

    public static final class Action {
        /** Opens the sign-in; its end reaches the LoginListeners. */
        public void go2Login(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, SignInActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** Sign-in carried over from a fintech session; here it opens the same sign-in. */
        public void go2FintechSyncLogin(Context context, String sessionId) {
            Log.i(TAG, "fintech sync login, session " + sessionId);
            go2Login(context);
        }

        /** Signs the user out and tells the LoginOutListeners; nobody signed in, nothing happens. */
        public void activeLogout(Context context, String reason) {
            if (!LoginStore.getInstance().isLoginNow()) {
                return;
            }
            Log.i(TAG, "logout: " + reason);
            LoginStore.getInstance().loginOutClean();
            ListenerManager.notifyLoginOut();
        }
    }
}
