/*
 * Small checks the login kit shares.
 */
package com.didi.unifylogin.utils;

import android.content.Context;

import java.util.Locale;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** Whether the app runs as the Brazil app: the device is set to Brazil. */
    public static boolean isBrazilApp(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().locale;
        return "BR".equalsIgnoreCase(locale.getCountry());
    }
}
