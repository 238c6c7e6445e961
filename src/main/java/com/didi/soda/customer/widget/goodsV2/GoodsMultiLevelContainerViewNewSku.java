/*
 * A product sub-item box that shows the chosen options of a multi-level product as one row per
 * option, each with its name and any extra price. `init`, run from every constructor, inflates the
 * brand-style or default layout into this view. It then keeps references to the row container and
 * the edit label. `setDate` rebuilds the container from a list, calling `createSubItemView` once
 * per non-null entry.
 */
package com.didi.soda.customer.widget.goodsV2;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.goods.repo.SelectSubItemState;

import java.util.List;

/**
 * 新版 SKU 多级规格容器
 */
public class GoodsMultiLevelContainerViewNewSku extends LinearLayout {

    /**
     * Holds exactly one inflated row per non-null item from the last `setDate` call. Its children
     * are always replaced, never appended to.
     */
    public LinearLayout subItemDescLayout;

    public TextView editTextView;

    public GoodsMultiLevelContainerViewNewSku(Context context) {
        super(context);
        init(context);
    }

    public GoodsMultiLevelContainerViewNewSku(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsMultiLevelContainerViewNewSku(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The row is inflated with a null parent, so the root's layout_* attributes are dropped and
     * `addView` gives it default `LinearLayout` params. A price of 0 or less makes the price label
     * INVISIBLE rather than GONE, so rows keep the same height. A price of, say, 150 shows as "+"
     * followed by the currency-formatted amount.
     */
    public final View createSubItemView(SelectSubItemState.MultiSubItemDesc subItemDesc) {
        View subItemView;
        if (GlobalContext.isBrazil()) {
            subItemView = LayoutInflater.from(getContext()).inflate(R.layout.customer_widget_multi_level_item_view_new_sku_br, null);
        } else {
            subItemView = LayoutInflater.from(getContext()).inflate(R.layout.customer_widget_multi_level_item_view_new_sku, null);
        }
        GOTextView subItemViewTv = subItemView.findViewById(R.id.customer_tv_all_subitem_content);
        GOTextView subItemViewPriceTv = subItemView.findViewById(R.id.customer_tv_all_subitem_price);
        subItemViewTv.setText(subItemDesc.desc);
        if (subItemDesc.price <= 0) {
            subItemViewPriceTv.setVisibility(View.INVISIBLE);
        } else {
            subItemViewPriceTv.setVisibility(View.VISIBLE);
            subItemViewPriceTv.setText("+" + LocalizationUtils.CurrencyUtils.getCurrency(subItemDesc.price, subItemDesc.currency));
        }
        return subItemView;
    }

    /**
     * Both layouts must contain the row container and edit-label ids, because `findViewById` would
     * otherwise return null and the paint call below would throw.
     */
    public final void init(Context context) {
        if (GlobalContext.isBrazil()) {
            LayoutInflater.from(context).inflate(R.layout.customer_widget_goods_multi_level_container_layout_new_sku_br, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.customer_widget_goods_multi_level_container_layout_new_sku, this);
        }
        subItemDescLayout = findViewById(R.id.customer_multi_subitem_desc_layout);
        editTextView = findViewById(R.id.customer_tv_edit_text);
        editTextView.setPaintFlags(editTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Entries are added in list order and null entries are skipped. A null list throws on
     * `size()`.
     */
    public void setDate(List<SelectSubItemState.MultiSubItemDesc> data) {
        // 清除以前的数据
        subItemDescLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            SelectSubItemState.MultiSubItemDesc subItemDesc = data.get(i);
            if (subItemDesc != null) {
                View subItemView = createSubItemView(subItemDesc);
                subItemDescLayout.addView(subItemView);
            }
        }
    }
}
