/*
 * A page's title bar: a back icon, the title and an optional right-hand label, with the texts of
 * the TitleBarView attributes (titleText, titleLeftText, titleRightText). The right label shows
 * only when it has a text. Taps go to the listeners set at tap time.
 */
package com.didi.soda.customer.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * Inflates the shared title-bar layout into itself, finds the back, title and right labels, and
 * fills them from the XML attributes before the typed array is recycled. Each label gets one click
 * handler, set once in the constructor. That handler reads the listener field at tap time, so
 * listeners can be set, replaced or cleared later without rewiring the views.
 */
public class TitleBarView extends FrameLayout {

    private final TextView mBackView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnBackClickListener mBackClickListener;
    private OnRightClickListener mRightClickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.customer_common_title_bar, this);
        mBackView = findViewById(R.id.customer_iv_page_back);
        mTitleView = findViewById(R.id.customer_tv_title_label);
        mRightView = findViewById(R.id.customer_tv_page_opt_label);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // The back label's text is replaced only when the attribute is non-empty; otherwise it
        // keeps whatever the layout gave it.
        CharSequence back = array.getText(R.styleable.TitleBarView_titleLeftText);
        if (!TextUtils.isEmpty(back)) {
            mBackView.setText(back);
        }
        mTitleView.setText(array.getText(R.styleable.TitleBarView_titleText));
        // Going through setRightText means a missing attribute hides the right label instead of
        // leaving an empty, tappable one.
        setRightText(array.getText(R.styleable.TitleBarView_titleRightText));
        array.recycle();
        mBackView.setOnClickListener(v -> {
            // With no listener set, a tap is simply ignored.
            if (mBackClickListener != null) {
                mBackClickListener.onClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mRightClickListener != null) {
                mRightClickListener.onClick(v);
            }
        });
    }

    public void setTitleText(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        mRightView.setText(text);
        // GONE rather than INVISIBLE, so a hidden label takes no room; both null and "" count as
        // empty.
        mRightView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        // Passing null clears the listener, and taps are ignored again.
        mBackClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
    }
}
