/*
 * Density-independent pixels to screen pixels.
 */
package com.didi.common.map.util;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
