/*
 * Reads the current user's multi-user and profile state from the platform user service, calling
 * each query by reflection so that a missing or blocked method yields a default value instead of
 * an exception. Each instance query first fetches the service through getUserManager, then looks
 * the method up on the service's runtime class and invokes it on that object. The two static
 * queries look the method up on android.os.UserManager and invoke it with a null receiver. Any
 * Throwable becomes false or null, including a null service, an absent method or refused access.
 * getManagerAllInfo runs every query and joins the results into one newline-separated "name =
 * value" report.
 */
package com.didi.security.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.List;

public class UserManagerCollector {

    /**
     * Returns the calling user's handle object, or null when the service or method is unavailable;
     * getManagerAllInfo passes this result straight into isQuietModeEnabled.
     */
    public static Object getUserHandle(Context context) {
        try {
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("getUserHandle");
            // setAccessible allows a non-public method to be invoked; if the runtime refuses this,
            // the Throwable is caught and null is returned.
            method.setAccessible(true);
            return Class.forName("android.os.UserHandle").getDeclaredMethod("of", int.class)
                    .invoke(null, method.invoke(userManager));
        } catch (Throwable ignored) {
            
        }
        return null;

    }


    /**
     * Returns the service as a plain Object so the reflective callers never need the typed class;
     * every other query depends on this and fails to its default when it yields null.
     */
    public static Object getUserManager(Context context) {
        try {
            return context.getSystemService(Context.USER_SERVICE);
        } catch (Throwable ignored) {
            
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List<Object> getUserProfiles(Context context) {
        // The list comes back through an unchecked cast, and the method returns null on any
        // failure, so callers must test for null before calling size().
        try {
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("getUserProfiles");
            method.setAccessible(true);
            return (List<Object>) method.invoke(userManager);
        } catch (Throwable ignored) {
            
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isDemoUser(Context context) {
        try {
            // A null service makes the getClass call below throw NullPointerException, which the
            // catch turns into false, the same result as a real false answer.
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("isDemoUser");
            method.setAccessible(true);
            // Unboxing the invoke result to boolean also throws if the method returns null, and
            // that case likewise ends in false.
            return (boolean) method.invoke(userManager);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    public static boolean isHeadlessSystemUserMode() {
        try {
            @SuppressLint({"PrivateApi", "BlockedPrivateApi"}) final Method method = Class.forName("android.os.UserManager")
                    .getDeclaredMethod("isHeadlessSystemUserMode");
            method.setAccessible(true);
            return (boolean) method.invoke(null);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isManagedProfile(Context context) {
        try {
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("isManagedProfile");
            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isProfile(Context context) {
        try {
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("isProfile");
            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isQuietModeEnabled(Context context, Object userHandle) {
        try {
            Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            Method method = userManager.getClass().getDeclaredMethod("isQuietModeEnabled", Class.forName("android.os.UserHandle"));
            method.setAccessible(true);
            return (boolean) method.invoke(userManager, userHandle);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isSystemUser(Context context) {
        try {
            Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            Method method = userManager.getClass().getDeclaredMethod("isSystemUser");
            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isUserForeground(Context context) {
        try {
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("isUserForeground");
            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable ignored) {
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isUserUnlocked(Context context) {
        try {
            final Object userManager = getUserManager(context);
            @SuppressLint("DiscouragedPrivateApi")
            final Method method = userManager.getClass().getDeclaredMethod("isUserUnlocked");
            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    /**
     * @return 设备是否支持多用户
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean supportsMultipleUsers() {
        try {
            // Any failure returns false, so a false result cannot be told apart from the lookup
            // being unavailable.
            final Method method = Class.forName("android.os.UserManager").getDeclaredMethod("supportsMultipleUsers");
            method.setAccessible(true);
            return (boolean) method.invoke(null);
        } catch (Throwable ignored) {
            
        }
        return false;
    }

    public static String getManagerAllInfo(Context context) {

        // The handle may be null, and in that case the quiet-mode entry prints false.
        final Object handle = getUserHandle(context);
        // Each query is independent, so one failing entry prints its default while the others
        // still report. The profile count prints 0 when the list is null; otherwise
        // getUserProfiles runs a second time to read its size.
        return "supportsMultipleUsers = " + supportsMultipleUsers() +
                "\nisManagedProfile = " + isManagedProfile(context) +
                "\nisProfile = " + isProfile(context) +
                "\nisQuietModeEnabled = " + isQuietModeEnabled(context, handle) +
                "\nisDemoUser = " + isDemoUser(context) +
                "\nisSystemUser = " + isSystemUser(context) +
                "\nisHeadlessSystemUserMode = " + isHeadlessSystemUserMode() +
                "\nisUserForeground = " + isUserForeground(context) +
                "\nisUserUnlocked = " + isUserUnlocked(context) +
                "\ngetUserProfiles size = " + (UserManagerCollector.getUserProfiles(context) != null ? UserManagerCollector.getUserProfiles(context).size() : 0);
    }

}
