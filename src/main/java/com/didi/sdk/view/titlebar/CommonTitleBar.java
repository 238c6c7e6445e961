/*
 * The common title bar of the app's screens: a left icon (back or close) with its click action.
 */
package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CommonTitleBar extends FrameLayout {

    private final ImageView mLeftImage;

    /**
     * The bar starts with the left icon hidden; setLeftImage both fills and shows it.
     */
    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48 dp to pixels: at density 2.0 the icon cell is 96 by 96 pixels.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        mLeftImage = new ImageView(context);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setLeftImage is called, so the bar starts with no left icon.
        mLeftImage.setVisibility(GONE);
        // The icon sits at the start edge, centred vertically.
        addView(mLeftImage, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setOnClickListener(listener);
        mLeftImage.setVisibility(VISIBLE);
    }
}
