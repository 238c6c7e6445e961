/*
 * Process-wide state of the customer app, filled by CustomerApplication before any screen starts:
 * the application and its context, and the flags that screens read. The flags come in groups: the
 * Brazil site (its own brand style and home), the embedded mode (the app hosted inside another
 * app, which hides the tab bar, local-only config and toasts), the launch state and the screen
 * size. This app runs standalone, so embedded mode is off.
 */
package com.didi.soda.customer.app;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

public final class GlobalContext {

    /** Told when the home pop-up dialog appears and goes away. */
    public interface PopDialogListener {
        void onPopDialogCreate();

        void onPopDialogHide();
    }

    private static Application sApplication;
    private static boolean sBrazil;
    private static boolean sHotLaunch;
    private static PopDialogListener sPopDialogListener;

    private GlobalContext() {
    }

    /** Called once by the Application; the site follows the device's country. */
    public static void init(Application application) {
        sApplication = application;
        sBrazil = "BR".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** A launch into a process whose main screen has been opened before is a hot launch. */
    public static void setHotLaunch(boolean hotLaunch) {
        sHotLaunch = hotLaunch;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication == null ? null : sApplication.getApplicationContext();
    }

    public static boolean isReady() {
        return sApplication != null;
    }

    // Brazil site
    public static boolean isBrazil() {
        return sBrazil;
    }

    public static boolean isNewHomeEnabled() {
        return sBrazil;
    }

    public static boolean isHomeRedesign() {
        return sBrazil;
    }

    public static boolean isNewUi() {
        return sBrazil;
    }

    public static boolean isNewStyle() {
        return sBrazil;
    }

    public static boolean isPageScrollStyleEnabled() {
        return sBrazil;
    }

    public static boolean isEnabled() {
        return sBrazil;
    }

    public static boolean isDisabledMode() {
        return sBrazil;
    }

    public static boolean isLightBrandTheme() {
        return sBrazil;
    }

    public static boolean isCouponDescSupported() {
        return sBrazil;
    }

    public static boolean isUnsignedShopEnabled() {
        return sBrazil;
    }

    // the other sites' GO design style
    public static boolean isGoStyle() {
        return !sBrazil;
    }

    public static boolean isPlainStyle() {
        return !sBrazil;
    }

    public static boolean isStandardDishStyle() {
        return !sBrazil;
    }

    // embedded in a host app
    public static boolean isEmbedded() {
        return false;
    }

    public static boolean isTabBarHidden() {
        return isEmbedded();
    }

    public static boolean isLiteMode() {
        return isEmbedded();
    }

    /** Whether a user is signed in (the login kit's store). */
    public static boolean isLoggedIn() {
        return com.didi.soda.customer.foundation.util.LoginUtil.isLogin();
    }

    public static boolean isRestrictedMode() {
        return isEmbedded();
    }

    public static boolean isImDisabled() {
        return isEmbedded();
    }

    public static boolean isLocalConfigOnly() {
        return isEmbedded();
    }

    public static boolean isApiJoinRequired() {
        return isEmbedded();
    }

    public static boolean isStandalone() {
        return !isEmbedded();
    }

    public static boolean isToastEnabled() {
        return isStandalone();
    }

    public static boolean isFavorToastEnabled() {
        return isStandalone();
    }

    public static boolean isNotificationGuideEnabled() {
        return isStandalone();
    }

    public static boolean isPullDownLoadingEnabled() {
        return isStandalone();
    }

    public static boolean isHotLaunch() {
        return sHotLaunch;
    }

    public static boolean isLargeScreen() {
        Context context = getContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean hasPopDialogListener() {
        return sPopDialogListener != null;
    }

    public static PopDialogListener getPopDialogListener() {
        return sPopDialogListener;
    }
}
