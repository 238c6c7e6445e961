/*
 * The app's image view: an AppCompatImageView (tinting and vector support on every API level).
 */
package com.didi.soda.customer.widget.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomerAppCompatImageView extends AppCompatImageView {

    public CustomerAppCompatImageView(Context context) {
        super(context);
    }

    public CustomerAppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerAppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
