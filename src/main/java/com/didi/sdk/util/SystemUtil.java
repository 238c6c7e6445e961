/*
 * Each call that takes a Context passes it through remember(), which keeps the first one's
 * application context in one shared field. The calls without a Context read only that field.
 * getChannelId also keeps its answer once it has been worked out with a context.
 */
package com.didi.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and package facts for request parameters and risk reports. The calls without a
 * Context use the application context that {@link #init} or any call with a Context left here;
 * before that they answer "" (or 0). Identifiers the platform no longer hands to apps (IMEI,
 * IMSI, serials) come back "" when the permission or the API refuses them.
 */
public final class SystemUtil {

    /**
     * Set once, by the first non-null context seen, and never replaced; volatile so a context
     * stored on one thread is seen by the others.
     */
    private static volatile Context sContext;
    /**
     * Null until getChannelId has run with a context; after that it holds the answer, "" included.
     */
    private static String sChannelId;

    private SystemUtil() {
    }

    public static void init(Context context) {
        remember(context);
    }

    /**
     * Stores a context only while none is stored yet. It returns the caller's own context when one
     * is given and the stored one otherwise, so an explicit context is always the one used, even
     * after another was kept.
     */
    private static Context remember(Context context) {
        if (context != null && sContext == null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        return context != null ? context : sContext;
    }

    public static String getVersionName(Context context) {
        // A null context before any init gives packageInfo(null), so the answer is "".
        PackageInfo info = packageInfo(remember(context));
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getVersionName(sContext);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        // Without a stored context packageInfo returns null, and the code is 0.
        PackageInfo info = packageInfo(sContext);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 asks only for the basic package facts: version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The channel the build was published to: meta-data "channel" / "UMENG_CHANNEL", else "". */
    public static String getChannelId() {
        if (sChannelId != null) {
            return sChannelId;
        }
        String channel = "";
        // Read the volatile field once, so the null check and the use below see the same value.
        Context context = sContext;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object value = info.metaData.get("channel");
                    // The second key is only looked at when the first is absent.
                    if (value == null) {
                        value = info.metaData.get("UMENG_CHANNEL");
                    }
                    if (value != null) {
                        // String.valueOf also copes with values that are not strings: a numeric
                        // value such as 1001 in the manifest comes back as an Integer and becomes
                        // "1001".
                        channel = String.valueOf(value);
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // the own package is always there
            }
            // Only cached when a context was there, so an early call before init answers ""
            // without fixing "" for later calls.
            sChannelId = channel;
        }
        return channel;
    }

    public static String getIMEI(Context context) {
        remember(context);
        return getIMEI();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return "";
        }
        try {
            // From API 26 (O) the IMEI is read with getImei; before that with getDeviceId.
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return "";
        }
        try {
            String id = tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        Context context = sContext;
        // Without a stored context there is no telephony service, and both IMEI and IMSI answer
        // "".
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        Context context = sContext;
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getCPUSerialno() {
        try {
            // From API 26 the serial comes from Build.getSerial(), which can throw without
            // permission; before that from the Build.SERIAL field. The value Build.UNKNOWN is
            // mapped to "".
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The hardware address of the first interface that gives one, as aa:bb:..., else "". */
    public static String getMacSerialno() {
        try {
            // The interfaces are taken in the order the system lists them. Any failure while
            // listing or reading ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address are skipped, so the answer is the first
                // one in list order that has one.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte gives two hex digits, so the bytes 0x0a and 0xff become "0a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interface list: no address
        }
        return "";
    }

    /** The first non-loopback IPv4 address of the device, else "". */
    public static String getIPAddress(Context context) {
        remember(context);
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped; the first IPv4 address in interface
                    // order is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface list: no address
        }
        return "";
    }

    /** "WIFI", "2G"/"3G"/"4G"/"5G", "MOBILE" for other cellular types, or "NONE". */
    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        Context context = sContext;
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        try {
            // A failure while asking for the active network is treated like having no network.
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is decided by the connection type; every other connected type goes to the subtype
        // switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A subtype that matches no case falls to default and gives "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }
}
