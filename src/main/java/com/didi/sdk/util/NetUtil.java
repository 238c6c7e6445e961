/*
 * Answers whether the device currently has a connected network, from the system connectivity
 * service.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {

    private NetUtil() {
    }

    /** True while the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both give null here, so both end in false
        // rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
