/*
 * The container of a coupon's texts beside a price: its children on a rounded pale background.
 */
package com.didi.soda.customer.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.soda.customer.R;

public class CustomerCouponContainerLayout extends LinearLayout {

    public CustomerCouponContainerLayout(Context context) {
        this(context, null);
    }

    public CustomerCouponContainerLayout(Context context, AttributeSet attrs) {
        // The background is built here, and the one-argument constructor chains to this one. Views
        // inflated from XML and views made in code therefore get the same pale fill with corners
        // rounded by go_design's 8 dimension, read in pixels.
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.customer_color_FFF1EB));
        background.setCornerRadius(getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_8));
        setBackground(background);
    }
}
