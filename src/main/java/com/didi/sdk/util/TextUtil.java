package com.didi.sdk.util;

/**
 * Text helpers of the common SDK.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
