/*
 * The map SDK's debug log: a tagged line to the app's logger.
 */
package com.didi.hawaii.basic;

import com.didi.sdk.logging.LoggerFactory;

public final class HwDLog {

    private HwDLog() {
    }

    public static void d(String tag, String message) {
        LoggerFactory.getLogger(tag).debug(message);
    }
}
