/*
 * The activity tag by an item's price ("2 for 1"): the tag's text (or texts, joined) on its
 * colour, greyed when the item is not on sale.
 */
package com.didi.soda.customer.widget.goodsV2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.DrawableUtils;
import com.didi.soda.goods.contract.GoodsItemState;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;

public class GoodsActTagView extends TextView implements GoodsActTagMarker {

    public GoodsActTagView(Context context) {
        super(context);
        // Only horizontal padding is set, from go_dimen_12, so the tag's height comes from its
        // text alone.
        int padding = getResources().getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12);
        setPadding(padding, 0, padding, 0);
    }

    public void setActTag(GoodsPurchaseHeaderRvModel.ActTagModel actTag, GoodsItemState state) {
        // A non-empty content wins. Only when it is empty and contentArray exists are the array's
        // texts joined with single spaces, for example ["Buy 2", "Get 1"] becomes "Buy 2 Get 1".
        // When the content is empty and the array is null, the empty content is shown.
        setText(TextUtils.isEmpty(actTag.content) && actTag.contentArray != null
                ? TextUtils.join(" ", actTag.contentArray) : actTag.content);
        int radius = getResources().getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6);
        // The gradient comes from the tag's bgColor and angle, with the same go_dimen_6 radius on
        // all four corners.
        GradientDrawable background = DrawableUtils.applyGradient(new GradientDrawable(), actTag.bgColor, actTag.angle,
                radius, radius, radius, radius);
        // Any state other than FOR_SALE replaces the gradient with a flat grey.
        if (state != GoodsItemState.FOR_SALE) {
            background.setColor(getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_5_20));
        }
        setBackground(background);
        // The text colour stays the same dark colour in every state, since only the background
        // greys.
        setTextColor(getResources().getColor(R.color.customer_color_0B0B0D));
    }
}
