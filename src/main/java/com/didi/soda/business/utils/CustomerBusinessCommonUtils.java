/*
 * The older label style of the shop pages: each label a rounded tag (one radius on every corner)
 * before a price, through the common tag spans.
 */
package com.didi.soda.business.utils;

import android.text.SpannableStringBuilder;

import com.didi.soda.customer.service.IToolsService;

import java.util.List;

public final class CustomerBusinessCommonUtils {

    private CustomerBusinessCommonUtils() {
    }

    public static void appendLabelSpans(SpannableStringBuilder builder, List<String> labels, int bgColor, int textColor,
                                        int textSize, int paddingLeft, int paddingRight, int marginLeft, int marginRight,
                                        int radius, IToolsService.FontType font, float height) {
        CustomerCommonSpanUtils.addTag(builder, labels, bgColor, textColor, textSize, paddingLeft, paddingRight, marginLeft,
                marginRight, radius, radius, radius, radius, font, height);
    }
}
