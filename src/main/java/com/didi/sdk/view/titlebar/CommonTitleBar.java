package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The pages' title bar: a back button at the start.
 */
public class CommonTitleBar extends FrameLayout {

    private final ImageView mLeftImage;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftImage = new ImageView(context);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        addView(mLeftImage, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setLeftImage(int resId, View.OnClickListener listener) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setOnClickListener(listener);
    }
}
