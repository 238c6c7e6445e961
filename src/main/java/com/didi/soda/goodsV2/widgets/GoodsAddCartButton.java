/*
 * The SKU page's bottom button: "Add to cart" with the price of the item as chosen, the time left
 * of a limited offer when one runs, and its background.
 */
package com.didi.soda.goodsV2.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;

public class GoodsAddCartButton extends FrameLayout {

    private final TextView mPrice;
    private final TextView mCountDown;

    public GoodsAddCartButton(Context context) {
        this(context, null);
    }

    public GoodsAddCartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customer_widget_goods_add_cart_button, this, true);
        mPrice = findViewById(R.id.customer_tv_goods_add_cart_price);
        mCountDown = findViewById(R.id.customer_tv_goods_add_cart_count_down);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }

    /** The offer's time left (time, its text; remainTime in ms), hidden once nothing remains. */
    public void setCountDownText(String time, long remainTime) {
        mCountDown.setVisibility(remainTime > 0 && !TextUtils.isEmpty(time) ? VISIBLE : GONE);
        mCountDown.setText(time);
    }

    public void setAddButtonBg(int drawableRes) {
        setBackgroundResource(drawableRes);
    }
}
