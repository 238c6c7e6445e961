/*
 * Identifies the host application by comparing the package name of the application context from
 * Membership against a fixed set of package constants. packageMatches is the single comparison
 * rule, accepting an exact match or a prefix match. getClientId maps the first matching package to
 * a numeric id and caches it in cachedClientId, while the boolean predicates recompute their
 * result on each call. getAppName resolves the application's label resource and returns an empty
 * string on any failure.
 */
package com.didi.global.fintech.membership.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.didi.global.fintech.membership.Membership;

/**
 * The annotation only marks main-thread use; cachedClientId is a plain static field with no
 * locking.
 */
@MainThread
public class MmbAppUtils {
    /**
     * Package names checked by the methods below; the order of checks matters only in getClientId.
     * GLOBAL_RIDER_PACKAGE is used only by isSodaRiderGlobalClient and has no client id.
     */
    public static final String BRAZIL_PASSENGER_PACKAGE = "com.taxis99";
    public static final String BRAZIL_CUSTOMER_PACKAGE = "com.xiaojukeji.didi.brazil.customer";
    public static final String BRAZIL_DRIVER_PACKAGE = "com.app99.driver";
    public static final String WALLET_PACKAGE = "com.pribeno.wallet";
    public static final String GLOBAL_PASSENGER_PACKAGE = "com.didiglobal.passenger";
    public static final String GLOBAL_CUSTOMER_PACKAGE = "com.xiaojukeji.didi.global.customer";
    public static final String GLOBAL_RIDER_PACKAGE = "com.didi.global.rider";
    public static final String GLOBAL_DRIVER_PACKAGE = "com.didiglobal.driver";
    public static final String CASHLOAN_PACKAGE = "com.didiglobal.cashloan";

    /**
     * -1 means not yet computed; an app that matches no package keeps -1, so the lookup runs again
     * on every call.
     */
    public static int cachedClientId = -1;

    /**
     * Only this predicate checks for a null application context and returns false in that case;
     * the other predicates and getClientId call getPackageName on it directly.
     */
    public static boolean isAnyBrazilClient() {
        Application context = Membership.getApplicationContext();
        if (context == null) {
            return false;
        }
        String packageName = Membership.getApplicationContext().getPackageName();
        return packageMatches(packageName, BRAZIL_PASSENGER_PACKAGE)
                || packageMatches(packageName, WALLET_PACKAGE)
                || packageMatches(packageName, BRAZIL_CUSTOMER_PACKAGE)
                || packageMatches(packageName, BRAZIL_DRIVER_PACKAGE);
    }

    /**
     * Prefix matching means a target also matches any package that starts with it, such as
     * BRAZIL_DRIVER_PACKAGE followed by a suffix like .debug; a null or empty current package
     * never matches.
     */
    public static boolean packageMatches(String currentPackage, String targetPackage) {
        if (TextUtils.isEmpty(currentPackage)) {
            return false;
        }
        return TextUtils.equals(currentPackage, targetPackage) || currentPackage.startsWith(targetPackage);
    }

    /**
     * Any exception, such as a missing package entry or a label resource that cannot be resolved,
     * is printed, and an empty string is returned.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Packages are tested in a fixed order and the first match wins; ids 8 and 9 are never
     * assigned, and the rider package gets no id.
     */
    public static int getClientId() {
        if (cachedClientId != -1) {
            return cachedClientId;
        }
        String packageName = Membership.getApplicationContext().getPackageName();
        if (packageMatches(packageName, BRAZIL_PASSENGER_PACKAGE)) {
            cachedClientId = 1;
        } else if (packageMatches(packageName, GLOBAL_PASSENGER_PACKAGE)) {
            cachedClientId = 2;
        } else if (packageMatches(packageName, BRAZIL_DRIVER_PACKAGE)) {
            cachedClientId = 3;
        } else if (packageMatches(packageName, GLOBAL_DRIVER_PACKAGE)) {
            cachedClientId = 4;
        } else if (packageMatches(packageName, WALLET_PACKAGE)) {
            cachedClientId = 5;
        } else if (packageMatches(packageName, BRAZIL_CUSTOMER_PACKAGE)) {
            cachedClientId = 6;
        } else if (packageMatches(packageName, GLOBAL_CUSTOMER_PACKAGE)) {
            cachedClientId = 7;
        } else if (packageMatches(packageName, CASHLOAN_PACKAGE)) {
            cachedClientId = 10;
        }
        return cachedClientId;
    }

    public static boolean is99PayClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), WALLET_PACKAGE);
    }

    /**
     * Gives the same result as isAnyBrazilClient, including false for a null context.
     */
    public static boolean isBrazilClient() {
        return isAnyBrazilClient();
    }

    public static boolean isBrazilDriverClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), BRAZIL_DRIVER_PACKAGE);
    }

    public static boolean isCashLoanClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), CASHLOAN_PACKAGE);
    }

    /**
     * Combines the global and Brazil driver packages; isPassengerClient and isSodaClient follow
     * the same two-package pattern.
     */
    public static boolean isDriverClient() {
        String packageName = Membership.getApplicationContext().getPackageName();
        return packageMatches(packageName, GLOBAL_DRIVER_PACKAGE)
                || packageMatches(packageName, BRAZIL_DRIVER_PACKAGE);
    }

    /**
     * True for WALLET_PACKAGE or CASHLOAN_PACKAGE, including their prefixed variants.
     */
    public static boolean isFinNativeClient() {
        String packageName = Membership.getApplicationContext().getPackageName();
        return packageMatches(packageName, WALLET_PACKAGE)
                || packageMatches(packageName, CASHLOAN_PACKAGE);
    }

    public static boolean isGlobalDriverClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), GLOBAL_DRIVER_PACKAGE);
    }

    public static boolean isPassengerBrazilClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), BRAZIL_PASSENGER_PACKAGE);
    }

    public static boolean isPassengerClient() {
        String packageName = Membership.getApplicationContext().getPackageName();
        return packageMatches(packageName, GLOBAL_PASSENGER_PACKAGE) || packageMatches(packageName, BRAZIL_PASSENGER_PACKAGE);
    }

    public static boolean isPassengerGlobalClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), GLOBAL_PASSENGER_PACKAGE);
    }

    public static boolean isSodaBrazilClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), BRAZIL_CUSTOMER_PACKAGE);
    }

    public static boolean isSodaClient() {
        String packageName = Membership.getApplicationContext().getPackageName();
        return packageMatches(packageName, GLOBAL_CUSTOMER_PACKAGE)
                || packageMatches(packageName, BRAZIL_CUSTOMER_PACKAGE);
    }

    public static boolean isSodaGlobalClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), GLOBAL_CUSTOMER_PACKAGE);
    }

    public static boolean isSodaRiderGlobalClient() {
        return packageMatches(Membership.getApplicationContext().getPackageName(), GLOBAL_RIDER_PACKAGE);
    }
}
