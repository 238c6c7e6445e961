/*
 * A compound view that shows a goods item's price, an optional marketing tip and a row of activity
 * tags, all inflated from one layout. Each setter returns the bar itself, so calls can be chained.
 * Tag views taken out of the flow layout go into a pool and are reused before any new view is
 * built. So each tag refresh first moves the current children into the pool, then takes views back
 * out of it one per tag.
 */
package com.didi.soda.customer.widget.goods;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.nova.assembly.ui.flowlayout.NovaFlowLayout;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.entity.ActTagEntity;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.widget.goodsV2.ActTagBaseView;
import com.didi.soda.goods.contract.GoodsAmountModel;
import com.didi.soda.goods.contract.GoodsItemState;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;

import java.util.ArrayList;
import java.util.List;

import theme.ColorHelper;

public class GoodsStateBar extends ConstraintLayout {
    public CustomerPriceView priceView;
    public TextView marketingTipsView;
    public NovaFlowLayout actTagContainer;
    public FrameLayout priceContainer;
    /**
     * Pool of tag views detached from actTagContainer. recycleActTagViews fills it and
     * pollRecycledActTagView drains it from the front.
     */
    public List<ActTagBaseView> recycledActTagViews = new ArrayList<>();

    public GoodsStateBar(Context context) {
        super(context);
        init();
    }

    public GoodsStateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsStateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. priceView is used right away, so the layout must contain the
     * price view id.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.customer_widget_goods_state_bar, this);
        priceView = findViewById(R.id.customer_custom_goods_price);
        marketingTipsView = findViewById(R.id.customer_tv_goods_marketing_tips);
        actTagContainer = findViewById(R.id.customer_tv_goods_act_tag);
        priceContainer = findViewById(R.id.customer_fl_price_container);

        priceView.setFontType(IToolsService.FontType.LIGHT, IToolsService.FontType.LIGHT);
    }

    /**
     * Only ActTagBaseView children enter the pool. Any other child is simply dropped by
     * removeAllViews. The count is read once, which is valid because nothing is removed until
     * after the loop.
     */
    public final void recycleActTagViews() {
        int childCount = actTagContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = actTagContainer.getChildAt(i);
            if (view instanceof ActTagBaseView) {
                recycledActTagViews.add((ActTagBaseView) view);
            }
        }
        actTagContainer.removeAllViews();
    }

    public GoodsStateBar setActTag(GoodsPurchaseHeaderRvModel.ActTagModel actTagModel, GoodsItemState state) {
        if (actTagModel != null) {
            actTagContainer.setVisibility(View.VISIBLE);
            // Example: with three tags showing, all three go to the pool, one is polled back for
            // this single tag, and two stay pooled.
            recycleActTagViews();

            ActTagBaseView actTagView = pollRecycledActTagView();
            if (actTagView == null) {
                actTagView = new ActTagBaseView(getContext());
            }
            actTagContainer.addView(actTagView);
            // The view is attached before it is bound; the item state is passed along with the
            // model.
            actTagView.setActTag(actTagModel, state);
        } else {
            actTagContainer.setVisibility(View.GONE);
        }

        return this;
    }

    public GoodsStateBar setActTags(List<ActTagEntity> actTagModels) {
        // A null or empty list only hides the container and leaves its current children attached
        // rather than pooling them.
        if (actTagModels != null && actTagModels.size() > 0) {
            actTagContainer.setVisibility(View.VISIBLE);
            recycleActTagViews();
            // One pooled or new view per entry, added in list order.
            for (ActTagEntity model : actTagModels) {
                ActTagBaseView actTagView = pollRecycledActTagView();
                if (actTagView == null) {
                    actTagView = new ActTagBaseView(getContext());
                }
                actTagContainer.addView(actTagView);
                actTagView.setActTag(model);
            }
        } else {
            actTagContainer.setVisibility(View.GONE);
        }
        return this;
    }

    public GoodsStateBar setMarketingTipsColor(GoodsAmountModel goodsAmountModel) {
        // Only FOR_SALE gets the theme colour; every other state uses grey. goodsAmountModel must
        // not be null.
        if (goodsAmountModel.state == GoodsItemState.FOR_SALE) {
            marketingTipsView.setTextColor(ColorHelper.getThemeColor());
        } else {
            marketingTipsView.setTextColor(getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_3_60_999999));
        }
        return this;
    }

    public GoodsStateBar setMarketingTips(SpannableStringBuilder text) {
        if (null == marketingTipsView) {
            return this;
        }

        // TextUtils.isEmpty treats both null and zero-length text as empty, so either one hides
        // the tip.
        if (!TextUtils.isEmpty(text)) {
            marketingTipsView.setVisibility(View.VISIBLE);
            marketingTipsView.setText(text);
        } else {
            marketingTipsView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The null check makes this a no-op if the price view is missing.
     */
    public GoodsStateBar setPriceMaxWidth(int maxWidth) {
        if (priceView != null) {
            priceView.setMaxWidth(maxWidth);
        }
        return this;
    }

    public GoodsStateBar setPrice(String price, String strikeSpice) {
        if (priceView != null) {
            priceView.setPriceStr(price, strikeSpice);
        }
        return this;
    }

    /**
     * Returns the oldest pooled view, or null when the pool is empty, in which case callers build
     * a new one.
     */
    public final ActTagBaseView pollRecycledActTagView() {
        ActTagBaseView view = null;
        if (recycledActTagViews.size() > 0) {
            view = recycledActTagViews.remove(0);
        }
        return view;
    }
}
