package com.didi.soda.customer.foundation.theme;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.ResourceUtils;

/**
 * The app theme's colours.
 */
public final class ThemeUtil {

    private ThemeUtil() {
    }

    /** The brand colour that marks what is chosen. */
    public static int getMainColor() {
        return ResourceUtils.getColor(R.color.customer_color_FF5F14);
    }
}
