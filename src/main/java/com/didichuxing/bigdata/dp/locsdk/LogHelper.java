/*
 * Routes location SDK log messages to one of two sinks. The shared logger gets them when the
 * unencrypted-log flag is off and the logger was created; otherwise a BamaiWriter gets them. The
 * lifecycle methods touch the writer only under that same condition, so call init before writing
 * and destroy when done. Null or empty messages are dropped.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.io.File;

public class LogHelper {
    private static final boolean DEBUG = false;

    /**
     * Read once at class load, so later changes to this setting do not re-route messages.
     */
    private static final boolean bamaiUnencrypt = ApolloProxy.getInstance().supportLogBamaiUnencrypt();
    private static Logger logger = null;
    private static BamaiWriter bamaiWriter = new BamaiWriter();

    static {
        try {
            // Any Throwable leaves logger null, which sends every message to the writer instead.
            logger = LoggerFactory.getLogger("DIDI_LOC_SDK", "DidiBigdataDpLocsdk");
        } catch (Throwable throwable) {
            logger = null;
        }
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        // Same test as the routing in logBamai, so the writer is only set up when it will receive
        // writes.
        if (bamaiUnencrypt || logger == null) {
            bamaiWriter.init(context);
        }
    }

    public static void destroy() {
        if (bamaiUnencrypt || logger == null) {
            bamaiWriter.close();
        }
    }

    public static void setBamaiLogPath(File file) {
        if (file == null) {
            return;
        }

        if (bamaiUnencrypt || logger == null) {
            bamaiWriter.setLogPath(file);
        }
    }

    public static void logBamai(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Checked on every call, unlike bamaiUnencrypt.
        if (!ApolloProxy.getInstance().supportLogBamaiInDetail()) {
            return;
        }

        if (!bamaiUnencrypt && logger != null) {
            logger.info(msg);
            return;
        }
        bamaiWriter.write(msg);
    }

    /**
     * Same routing as logBamai but without the detail switch.
     */
    public static void forceLogBamai(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!bamaiUnencrypt && logger != null) {
            logger.info(msg);
            return;
        }
        bamaiWriter.write(msg);
    }

    public static void d(String className, String msg) {
    }

    public static void e(String className, String msg) {
    }

    public static void i(String className, String msg) {
    }

    public static void slog(String msg) {
    }

    public static void write(String msg) {
    }

    public static void writeException(Throwable e) {
    }
}
