/*
 * The app's view of sign-in, over the login kit (OneLoginFacade): who is signed in, starting a
 * sign-in from a page (the int names the page, for the log), signing out, and the listeners
 * that hear of either. Values of a user nobody signed in as are empty strings.
 */
package com.didi.soda.customer.foundation.util;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;

import logging.AppLogger;

public final class LoginUtil {

    private static final String TAG = "LoginUtil";

    /** The one sign-in a page still waits on through loginWithCallback, or null. */
    private static LoginListeners.LoginListener sPendingLogin;
    private static int sLogoutCode;

    private LoginUtil() {
    }

    public static boolean isLogin() {
        return OneLoginFacade.getStore().isLoginNow();
    }

    public static String getToken() {
        return OneLoginFacade.getStore().getToken();
    }

    public static String getUid() {
        return OneLoginFacade.getStore().getUid();
    }

    /** The national number. */
    public static String getPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    /** The number with its calling code (E.164), which push needs to reach it abroad. */
    public static String getPhoneForPush() {
        String phone = getPhone();
        return phone.isEmpty() ? "" : getCallingCode() + phone;
    }

    /** "+" and the calling code of the signed-in phone. */
    public static String getCallingCode() {
        return OneLoginFacade.getStore().getCallingCode();
    }

    /** The ISO country of the signed-in phone. */
    public static String getCountryCode() {
        return OneLoginFacade.getStore().getCountryIso();
    }

    public static void goLogin(Context context, int from) {
        AppLogger.info(TAG, "login from " + from);
        OneLoginFacade.getAction().go2Login(context);
    }

    /**
     * Starts a sign-in and runs the callback once it succeeds (at once when someone is signed in
     * already). A later call replaces the callback still waiting.
     */
    public static synchronized void loginWithCallback(Context context, int from, final Runnable callback) {
        if (isLogin()) {
            callback.run();
            return;
        }
        resetLoginState(false);
        sPendingLogin = new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String token) {
                resetLoginState(false);
                callback.run();
            }

            @Override
            public void onCancel() {
                resetLoginState(false);
            }
        };
        OneLoginFacade.getFunction().addLoginListener(sPendingLogin);
        goLogin(context, from);
    }

    /** With false, forgets the callback a loginWithCallback still waits on. */
    public static synchronized void resetLoginState(boolean keepPending) {
        if (!keepPending && sPendingLogin != null) {
            OneLoginFacade.getFunction().removeLoginListener(sPendingLogin);
            sPendingLogin = null;
        }
    }

    /** The server code that forces the next logout, written to its log line. */
    public static void setLogoutCode(int code) {
        sLogoutCode = code;
    }

    public static void logout(Context context, int from) {
        OneLoginFacade.getAction().activeLogout(context, "soda from " + from + " code " + sLogoutCode);
        sLogoutCode = 0;
    }

    public static void addLoginListener(LoginListeners.LoginListener listener) {
        OneLoginFacade.getFunction().addLoginListener(listener);
    }

    public static void addLoginOutListener(LoginListeners.LoginOutListener listener) {
        OneLoginFacade.getFunction().addLoginOutListener(listener);
    }

    public static void removeLoginOutListener(LoginListeners.LoginOutListener listener) {
        OneLoginFacade.getFunction().removeLoginOutListener(listener);
    }
}
