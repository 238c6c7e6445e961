/*
 * The wireless security SDK's core: once started it runs the environment monitors (screenshots,
 * clipboard, screen recording; each also waits for its remote toggle) and their reports go out
 * as the SDK's risk events.
 */
package com.didi.security.wireless;

import android.content.Context;

import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didi.security.wireless.env.clipboard.ClipboardMonitor;
import com.didi.security.wireless.env.screen.ScreenRecordMonitor;
import com.didi.security.wireless.env.screen.ScreenshotMonitor;

public final class SecurityManager {

    private SecurityManager() {
    }

    public static void init(Context context) {
        ScreenshotMonitor.init(context);
        ClipboardMonitor.init(context);
        ScreenRecordMonitor.init(context);
    }

    public static void report(String event, String data) {
        SecurityWrapper.doReport(event, data);
    }
}
