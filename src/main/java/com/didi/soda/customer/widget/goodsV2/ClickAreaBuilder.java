/*
 * A tap area around a small control (a stepper's plus or minus icon): a frame of the given size
 * that holds the control, laid out by the given params in its parent, and passes a tap anywhere in
 * it to its listener.
 */
package com.didi.soda.customer.widget.goodsV2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ClickAreaBuilder extends FrameLayout {

    private ClickAreaBuilder(Context context) {
        super(context);
    }

    public static ClickAreaBuilder create(Context context) {
        return new ClickAreaBuilder(context);
    }

    public ClickAreaBuilder setContentView(View contentView) {
        removeAllViews();
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return this;
    }

    public ClickAreaBuilder setOnAreaClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /** The area's place in its parent. */
    public ClickAreaBuilder setContentLayoutParams(ViewGroup.LayoutParams params) {
        setLayoutParams(params);
        return this;
    }

    /** The area's width and height, at least the control's. */
    public ClickAreaBuilder setAreaSize(int size) {
        setMinimumWidth(size);
        setMinimumHeight(size);
        return this;
    }
}
