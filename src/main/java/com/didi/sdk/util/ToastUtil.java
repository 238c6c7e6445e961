package com.didi.sdk.util;

import android.content.Context;

/** A short toast of a string resource. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        ToastHelper.showShortInfo(context, resId);
    }

    public static void show(Context context, String text) {
        ToastHelper.showShortInfo(context, text);
    }
}
