/*
 * One feature tag of an item ("Spicy", "Vegetarian"): its icon glyph when it has one, then its
 * text; of several tags each is a grey pill, a lone tag plain text.
 */
package com.didi.soda.customer.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.entity.cart.ItemFeatureTagEntity;

public class FeatureTagItemView extends TextView {

    public FeatureTagItemView(Context context) {
        super(context);
        setMaxLines(1);
        setTextColor(getResources().getColor(R.color.customer_color_0B0B0D));
    }

    public void bind(ItemFeatureTagEntity tag, boolean isMultiple, int index) {
        String icon = tag.getIconFont();
        setText(TextUtils.isEmpty(icon) ? tag.getContent() : icon + " " + tag.getContent());
        if (isMultiple) {
            int padding = getResources().getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12);
            setPadding(padding, 0, padding, 0);
            GradientDrawable pill = new GradientDrawable();
            pill.setColor(getResources().getColor(com.didi.rfusion.R.color.color_F5F5F7));
            pill.setCornerRadius(getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_20));
            setBackground(pill);
        }
    }
}
