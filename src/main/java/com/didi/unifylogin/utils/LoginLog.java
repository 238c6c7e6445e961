/*
 * The login kit's log: one line a call, at info level, under the kit's tag.
 */
package com.didi.unifylogin.utils;

import android.util.Log;

public final class LoginLog {

    private static final String TAG = "OneLogin";

    private LoginLog() {
    }

    public static void write(String msg) {
        Log.i(TAG, msg == null ? "" : msg);
    }
}
