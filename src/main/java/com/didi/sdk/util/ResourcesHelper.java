package com.didi.sdk.util;

import android.content.Context;

public final class ResourcesHelper {

    private ResourcesHelper() {
    }

    /** The string resource, "" without a context. */
    public static String getString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }
}
