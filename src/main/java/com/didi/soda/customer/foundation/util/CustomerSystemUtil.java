/*
 * Device and window facts for the customer screens: screen size, status-bar height, network type
 * (and whether there is a network) and app name; the activity window's immersive (edge-to-edge)
 * and light-status-bar modes; and whether the first-launch guide has been shown (kept in the
 * app's preferences).
 */
package com.didi.soda.customer.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.didi.soda.customer.app.GlobalContext;

/**
 * The only state is sImmersiveEnabled, which holds the last value given to setImmersiveEnabled.
 * The guide flag lives in the customer_system preferences.
 */
public final class CustomerSystemUtil {

    private static final String PREFS = "customer_system";
    private static final String KEY_GUIDE_SHOWN = "has_shown_guide";
    private static boolean sImmersiveEnabled;

    private CustomerSystemUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name and returns 0 if the system
        // has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** "wifi", "mobile", "none", or the type name the system gives. */
    public static String getNetworkType(Context context) {
        // A null context falls back to the app context. A missing context, no connectivity
        // service, or no connected active network all give "none".
        Context ctx = context != null ? context : GlobalContext.getContext();
        ConnectivityManager cm = ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other connected types return the system's name for the type.
        return info.getTypeName();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any connected network counts, including types other than wifi and mobile.
        return !"none".equals(getNetworkType(context));
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isImmersiveEnabled() {
        return sImmersiveEnabled;
    }

    /** Lays the activity out behind the status bar, or back below it. */
    public static void setImmersiveEnabled(Context context, boolean enabled) {
        // Set before the activity lookup, so the request is recorded even when the context has no
        // activity and no flags change.
        sImmersiveEnabled = enabled;
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN puts content under the status bar, and LAYOUT_STABLE keeps the insets
        // as if the bars were shown. Only these two bits change; other system UI flags are kept.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int current = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(enabled ? current | flags : current & ~flags);
    }

    /** Dark status-bar icons (for a light bar) when on, light icons when off. */
    public static void setSystemUiFlag(Context context, boolean on) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int current = decor.getSystemUiVisibility();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Only this bit changes, so the immersive layout flags set by setImmersiveEnabled survive.
        decor.setSystemUiVisibility(on ? current | flag : current & ~flag);
    }

    public static void setHasShownGuide(boolean shown) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so hasShownGuide sees the new value right away.
        GlobalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    public static boolean hasShownGuide() {
        // Gives false until setHasShownGuide(true) has been called, since the key defaults to
        // false.
        return GlobalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_GUIDE_SHOWN, false);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. An application context unwraps
        // to a base that is not a wrapper, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
