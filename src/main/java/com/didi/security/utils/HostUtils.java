/*
 * Returns the host string produced by the native SecurityLib, passing it through unchanged.
 */
package com.didi.security.utils;

import com.didi.security.wireless.SecurityLib;

public class HostUtils {

    public static String getHost() {
        return SecurityLib.nativeGetHost();
    }

}
