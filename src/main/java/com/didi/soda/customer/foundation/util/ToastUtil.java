/*
 * Short toasts over the application context. The scope argument names the page that asks; the
 * toast itself belongs to the app, so a page that goes away does not cut it short. Empty texts
 * show nothing.
 */
package com.didi.soda.customer.foundation.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.soda.customer.app.GlobalContext;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        Context context = GlobalContext.getContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Object scope, String text) {
        show(text);
    }

    public static void showSuccessToast(Object scope, String text) {
        show(text);
    }

    public static void showErrorToast(Object scope, String text) {
        show(text);
    }
}
