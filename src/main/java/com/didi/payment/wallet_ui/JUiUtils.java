package com.didi.payment.wallet_ui;

import android.os.Build;
import android.view.View;

/**
 * View helpers of the wallet kit for Java callers.
 */
public final class JUiUtils {

    private JUiUtils() {
    }

    /**
     * Keeps the system from darkening the view tree (force dark, API 29 and later).
     */
    public static void tryCloseDarkMode(View decorView) {
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            decorView.setForceDarkAllowed(false);
        }
    }
}
