/*
 * The rich promotion tag of a king-kong tile (the grocery tag): a text view the binder fills and colours
 * (setBackgroundSingleColor: a rounded background of one colour).
 */
package com.didi.soda.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;

public class RichTextNewTag extends CustomerAppCompatTextView {

    public RichTextNewTag(Context context) {
        super(context);
    }

    public RichTextNewTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextNewTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundSingleColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(getResources().getDisplayMetrics().density * 6);
        setBackground(background);
    }
}
