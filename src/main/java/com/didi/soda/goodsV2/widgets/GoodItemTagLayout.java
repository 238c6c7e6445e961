/*
 * The tag beside a choice's name ("Recommended"): its text in the tag's colours, or nothing when
 * the choice has no tag.
 */
package com.didi.soda.goodsV2.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.util.FeatureSwitch;

/**
 * Shows a choice's tag in a single child TextView, hidden from construction on. setData reveals it
 * only for a tag with non-empty content. Font and background colours are applied only when
 * FeatureSwitch.parseColor does not return -1.
 */
public class GoodItemTagLayout extends LinearLayout {

    private final TextView mTagText;

    public GoodItemTagLayout(Context context) {
        this(context, null);
    }

    public GoodItemTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTagText = new TextView(context);
        addView(mTagText);
        // Stays hidden until setData gets a tag with text, so a row that was never bound shows
        // nothing.
        setVisibility(GONE);
    }

    public void setData(GoodsSubItemEntity.ItemTagEntity tag) {
        // A null tag, null content and an empty string all hide the whole layout.
        if (tag == null || tag.content == null || tag.content.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTagText.setText(tag.content);
        int color = FeatureSwitch.parseColor(tag.fontColor);
        // A parse result of -1 leaves the current text colour in place.
        if (color != -1) {
            mTagText.setTextColor(color);
        }
        int bg = FeatureSwitch.parseColor(tag.bgColor);
        if (bg != -1) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(bg);
            mTagText.setBackground(background);
        }
    }
}
