package com.didi.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the common SDK for an information, an error and a finished action; each takes
 * a text or a string resource.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showShortInfo(Context context, String text) {
        show(context, text);
    }

    public static void showShortInfo(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showShortError(Context context, String text) {
        show(context, text);
    }

    public static void showShortError(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showShortCompleted(Context context, String text) {
        show(context, text);
    }

    public static void showShortCompleted(Context context, int resId) {
        show(context, context.getString(resId));
    }

    private static void show(Context context, String text) {
        if (context == null || TextUtil.isEmpty(text)) {
            return;
        }
        UiThreadHandler.post(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }
}
