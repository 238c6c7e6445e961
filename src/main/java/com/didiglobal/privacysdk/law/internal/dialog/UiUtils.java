package com.didiglobal.privacysdk.law.internal.dialog;

import android.content.Context;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;

/**
 * The screen measures the dialog's scroll views cap their height with, as the app's display
 * helpers give them.
 */
final class UiUtils {

    private UiUtils() {
    }

    static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    static int getStatusBarHeight(Context context) {
        return CustomerSystemUtil.getStatusBarHeight(context);
    }
}
