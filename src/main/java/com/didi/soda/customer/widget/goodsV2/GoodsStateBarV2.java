/*
 * A product price header that shows the current price, struck-through original price, zero-price
 * text, coupon info, marketing tips, purchase-limit and payment-method labels, and promotion tags.
 * `init` inflates a brand-style or default layout; the coupon-container views and
 * `currentZeroPriceNewView` exist only in the brand-style layout and stay null otherwise, hence
 * the null checks. Callers configure it through chained setters that each return `this`.
 * `setZeroPriceMode` must run before `setPriceInfo`, which reads the flag, and `setPriceColor`
 * should follow `setPriceInfo` because its last step depends on the coupon container's visibility.
 * Promotion tag views are pooled in `actTagViews` and reattached on each `setActTagModel` call.
 */
package com.didi.soda.customer.widget.goodsV2;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.go_design.widget.text.GOTextView;
import com.didi.nova.assembly.ui.flowlayout.NovaFlowLayout;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.StringUtils;
import com.didi.soda.customer.foundation.util.FeatureSwitch;
import com.didi.soda.customer.widget.CustomerCouponContainerLayout;
import com.didi.soda.customer.widget.business.HomeBusinessDishTagViewV2;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.goods.contract.GoodsItemState;
import com.didi.soda.goods.contract.GoodsAmountModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeColors;

public class GoodsStateBarV2 extends ConstraintLayout {

    public GOTextView currentPriceView;
    public GOTextView currentZeroPriceView;
    public CustomerAppCompatTextView limitDescTopView;
    public TextView marketingTipsView;
    public NovaFlowLayout actTagFlowLayout;
    public GOTextView originPriceView;
    public GOTextView couponDescView;
    /**
     * Shown together with the payment-method tag and hidden with it in `setPayLimitTag`.
     */
    public View pricePlaceholderView;

    public LinearLayout couponLayout; //优惠劵详情容器
    public CustomerCouponContainerLayout couponContainerLayout; //优惠劵单独展示容器
    public GOTextView couponPriceView; //优惠券金额
    public GOTextView couponDescGtvView; //优惠券描述
    /**
     * Null in the default layout, so every use is guarded.
     */
    public GOTextView currentZeroPriceNewView;

    public GOTextView payMethodTagView;    // 限制 tag
    public View payMethodDotView;
    /**
     * A pool of detached promotion tag views. `recycleActTagViews` fills it from the flow layout's
     * children, and `obtainActTagView` takes them back out from the front.
     */
    public List<GoodsActTagView> actTagViews = new ArrayList<>();
    /**
     * Chooses between the inline and the separate zero-price and coupon views in `setPriceInfo`.
     * It has no effect until that method runs again.
     */
    public boolean zeroPriceMode = false;

    /**
     * Forced as the only background color of the tag model in the style 4 branch of
     * `setActTagModel`.
     */
    public static final String ACT_TAG_BG_COLOR = "#EDD4FA";

    public GoodsStateBarV2(Context context) {
        super(context);
        init();
    }

    public GoodsStateBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsStateBarV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Pooled children are moved into `actTagViews` before `removeAllViews`, so the same instances
     * can be reattached instead of rebuilt. Children without the marker, such as a style 4 tag
     * view, are simply dropped.
     */
    private void recycleActTagViews() {
        int childCount = actTagFlowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = actTagFlowLayout.getChildAt(i);
            if (view instanceof GoodsActTagMarker) {
                actTagViews.add((GoodsActTagView) view);
            }
        }
        actTagFlowLayout.removeAllViews();
    }

    private void init() {
        if (GlobalContext.isBrazil()) {
            LayoutInflater.from(getContext()).inflate(R.layout.customer_widget_goods_state_bar_v3_br, this);
            couponContainerLayout = findViewById(R.id.customer_cl_coupon_container);
            couponPriceView = findViewById(R.id.customer_goods_coupon_price);
            couponLayout = findViewById(R.id.customer_ll_coupon_container);
            couponDescGtvView = findViewById(R.id.customer_gtv_coupon_desc);
            currentZeroPriceNewView = findViewById(R.id.customer_goods_current_zero_price_new);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.customer_widget_goods_state_bar_v3, this);
        }
        currentPriceView = findViewById(R.id.customer_goods_current_price);
        currentZeroPriceView = findViewById(R.id.customer_goods_current_zero_price);
        originPriceView = findViewById(R.id.customer_goods_origin_price);
        // `setFlags` replaces the whole flag set, so anti-aliasing is switched back on right after
        // applying the strike-through.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPriceView.getPaint().setAntiAlias(true);
        marketingTipsView = findViewById(R.id.customer_tv_goods_marketing_tips);
        actTagFlowLayout = findViewById(R.id.customer_tv_goods_act_tag_top);
        limitDescTopView = findViewById(R.id.customer_tv_goods_limit_des_top);

        couponDescView = findViewById(R.id.customer_goods_coupon_desc);

        pricePlaceholderView = findViewById(R.id.customer_price_placeholder);
        payMethodTagView = findViewById(R.id.customer_tv_pay_method_tag);
        payMethodDotView = findViewById(R.id.customer_tv_pay_method_dot);
    }

    /**
     * A null label returns without touching any view, so earlier visibility stays as it was. An
     * empty payment-method string hides the tag, the placeholder and the dot. A color that
     * parses to -1 falls back to a grey resource.
     */
    private void setPayLimitTag(GoodsItemEntity.LimitLabel limitLabel) {
        if (limitLabel == null) {
            return;
        }
        String paymentMethodLimitStr = limitLabel.paymentMethodLimitStr;
        String paymentMethodLimitFontColor = limitLabel.paymentMethodLimitFontColor;
        if (TextUtils.isEmpty(paymentMethodLimitStr)) {
            payMethodTagView.setVisibility(GONE);
            pricePlaceholderView.setVisibility(GONE);
            payMethodDotView.setVisibility(GONE);
            return;
        }
        payMethodTagView.setVisibility(VISIBLE);
        payMethodTagView.setText(paymentMethodLimitStr);
        int color = FeatureSwitch.parseColor(paymentMethodLimitFontColor);
        if (color == -1) {
            color = ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_4_a40);
        }
        payMethodTagView.setTextColor(color);
        pricePlaceholderView.setVisibility(VISIBLE);
        // Here `paymentMethodLimitStr` is already known to be non-empty, so the dot shows only
        // when `limitLabelStr` is also present. The dot takes the tag's text color as its
        // background.
        if (!TextUtils.isEmpty(paymentMethodLimitStr)
                && !TextUtils.isEmpty(limitLabel.limitLabelStr)) {
            payMethodDotView.setVisibility(VISIBLE);
            payMethodDotView.setBackgroundColor(color);
        } else {
            payMethodDotView.setVisibility(GONE);
        }
    }

    /**
     * Returns null when the pool is empty, and the caller then creates a fresh view.
     */
    public final GoodsActTagView obtainActTagView() {
        if (actTagViews.size() > 0) {
            return actTagViews.remove(0);
        }
        return null;
    }

    /**
     * Because && binds tighter than ||, the bar hides when the model is null, or when both
     * `contentArray` and `content` are empty. Style 4 clears the layout without pooling its
     * children and builds a new tag view with the fixed background color and padding. That branch
     * overwrites the model's `bgColor` and never attaches `listener`. Other styles reuse a pooled
     * view when one exists. The listener is set on every view, new or reused.
     */
    public GoodsStateBarV2 setActTagModel(GoodsPurchaseHeaderRvModel.ActTagModel actTagModel,
                                          GoodsItemState goodsItemState,
                                          OnClickListener listener) {
        if (actTagModel == null || (actTagModel.contentArray == null || actTagModel.contentArray.size() <= 0)
                && TextUtils.isEmpty(actTagModel.content)) {
            actTagFlowLayout.setVisibility(GONE);
            return this;
        }
        actTagFlowLayout.setVisibility(VISIBLE);
        // 商详营销展示样式 code 为 4
        if (actTagModel.style == 4) {
            actTagFlowLayout.removeAllViews();
            ArrayList<String> bgColor = new ArrayList<>();
            bgColor.add(ACT_TAG_BG_COLOR);
            actTagModel.bgColor = bgColor;
            HomeBusinessDishTagViewV2 view = new HomeBusinessDishTagViewV2(getContext(), null, 0);
            view.setDataByActTagModel(actTagModel,
                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6));
            actTagFlowLayout.addView(view);
            return this;
        }
        recycleActTagViews();
        GoodsActTagView actTagView = obtainActTagView();
        if (actTagView == null) {
            actTagView = new GoodsActTagView(getContext());
        }
        actTagView.setOnClickListener(listener);
        actTagFlowLayout.addView(actTagView);
        actTagView.setActTag(actTagModel, goodsItemState);
        return this;
    }

    /**
     * Takes effect only when `setPriceInfo` is called afterwards.
     */
    public GoodsStateBarV2 setZeroPriceMode(boolean priceMode) {
        this.zeroPriceMode = priceMode;
        return this;
    }

    /**
     * Only the marketing tips color depends on the state: the theme's active color when FOR_SALE,
     * grey for every other state. A null model throws.
     */
    public GoodsStateBarV2 setAmountModel(GoodsAmountModel amountModel) {
        if (amountModel.goodsItemState == GoodsItemState.FOR_SALE) {
            marketingTipsView.setTextColor(ThemeColors.getActiveColor());
        } else {
            marketingTipsView.setTextColor(getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_3_60_999999));
        }
        return this;
    }

    /**
     * When the color string does not parse (-1), the label keeps whatever text color it already
     * had. `setPayLimitTag` then runs for every label, including null.
     */
    public GoodsStateBarV2 setLimitLabel(GoodsItemEntity.LimitLabel limitLabel) {
        if (limitLabel == null || TextUtils.isEmpty(limitLabel.limitLabelStr)) {
            limitDescTopView.setVisibility(GONE);
        } else {
            limitDescTopView.setVisibility(VISIBLE);
            limitDescTopView.setText(limitLabel.limitLabelStr);
            int color = FeatureSwitch.parseColor(limitLabel.paymentMethodLimitFontColor);
            if (color != -1) {
                limitDescTopView.setTextColor(color);
            }
        }
        setPayLimitTag(limitLabel);
        return this;
    }

    public GoodsStateBarV2 setMarketingTips(SpannableStringBuilder marketingTips) {
        if (marketingTipsView == null) {
            return this;
        }
        if (!TextUtils.isEmpty(marketingTips)) {
            marketingTipsView.setVisibility(VISIBLE);
            marketingTipsView.setText(marketingTips);
        } else {
            marketingTipsView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Text is set only when both price views exist, but each visibility check runs regardless.
     * When `zeroCurrentPrice` is non-empty and `zeroPriceMode` is true, only the brand-style view
     * shows it. In the default layout that view is null, so no zero price appears at all. Example:
     * a non-empty coupon description with `zeroPriceMode` false shows it inline in
     * `couponDescView` and hides `couponLayout`. With `zeroPriceMode` true, the description and
     * `couponPrice` go into `couponLayout` instead.
     */
    public GoodsStateBarV2 setPriceInfo(String currentPrice,
                                        String originPrice,
                                        String zeroCurrentPrice,
                                        String couponPrice,
                                        String couponDesc) {
        if (currentPriceView != null && originPriceView != null) {
            currentPriceView.setText(currentPrice);
            originPriceView.setText(originPrice);
        }
        if (StringUtils.isEmpty(originPrice)) {
            originPriceView.setVisibility(GONE);
        } else {
            originPriceView.setVisibility(VISIBLE);
        }
        if (StringUtils.isEmpty(zeroCurrentPrice)) {
            currentZeroPriceView.setVisibility(GONE);
            if (currentZeroPriceNewView != null) {
                currentZeroPriceNewView.setVisibility(GONE);
            }
        } else {
            if (zeroPriceMode) {
                if (currentZeroPriceNewView != null) {
                    currentZeroPriceNewView.setText(zeroCurrentPrice);
                    currentZeroPriceNewView.setVisibility(VISIBLE);
                }
                currentZeroPriceView.setVisibility(GONE);
            } else {
                currentZeroPriceView.setText(zeroCurrentPrice);
                currentZeroPriceView.setVisibility(VISIBLE);
                if (currentZeroPriceNewView != null) {
                    currentZeroPriceNewView.setVisibility(GONE);
                }
            }
        }
        // 是否需要展示优惠劵的详情
        if (StringUtils.isEmpty(couponDesc)) {
            couponDescView.setVisibility(GONE);
            //无可用优惠劵 也隐藏另外一个单独优惠券容器
            if (couponLayout != null) {
                couponLayout.setVisibility(GONE);
            }
        } else if (zeroPriceMode) {
            if (couponLayout != null) {
                couponLayout.setVisibility(VISIBLE);
            }
            if (couponDescGtvView != null) {
                couponDescGtvView.setText(couponDesc);
            }
            if (couponPriceView != null) {
                couponPriceView.setText(couponPrice);
            }
            couponDescView.setVisibility(GONE);
        } else {
            couponDescView.setVisibility(VISIBLE);
            couponDescView.setText(couponDesc);
            //隐藏另外一个单独优惠券容器
            if (couponLayout != null) {
                couponLayout.setVisibility(GONE);
            }
        }
        return this;
    }

    /**
     * The first block picks the colors from the two flags, and `isNeedOperate` only changes the
     * zero-price colors. For example, true and false give the current and zero prices the same
     * marketing color in the default style. The brand-style block at the end runs after that
     * choice and resets both prices to the neutral colors whenever `couponLayout` is visible. Its
     * result therefore depends on `setPriceInfo` having set that visibility first.
     */
    public GoodsStateBarV2 setPriceColor(boolean isMarketingLimitAndSelected, boolean isNeedOperate) {
        if (isMarketingLimitAndSelected) {
            if (GlobalContext.isBrazil()) {
                currentPriceView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_foreground_positive_light));
            } else {
                currentPriceView.setTextColor(ResourceUtils.getColor(R.color.rf_color_v3_99_00A358_global_FF5F14));
            }
            if (isNeedOperate) {
                currentZeroPriceView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_foreground_positive_light));
                if (currentZeroPriceNewView != null) {
                    currentZeroPriceNewView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_foreground_positive_light));
                }
            } else {
                currentZeroPriceView.setTextColor(ResourceUtils.getColor(R.color.rf_color_v3_99_00A358_global_FF5F14));
                if (currentZeroPriceNewView != null) {
                    currentZeroPriceNewView.setTextColor(ResourceUtils.getColor(R.color.rf_color_v3_99_00A358_global_FF5F14));
                }
            }
        } else {
            if (GlobalContext.isBrazil()) {
                currentPriceView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
            } else {
                currentPriceView.setTextColor(ResourceUtils.getColor(R.color.customer_color_0B0B0D));
            }
            currentZeroPriceView.setTextColor(ResourceUtils.getColor(R.color.customer_color_0B0B0D));
            if (currentZeroPriceNewView != null) {
                currentZeroPriceNewView.setTextColor(ResourceUtils.getColor(R.color.customer_color_0B0B0D));
            }
        }

        if (GlobalContext.isBrazil()) {
            if (couponLayout != null && couponLayout.getVisibility() == VISIBLE) {
                currentPriceView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
                currentZeroPriceView.setTextColor(ResourceUtils.getColor(R.color.customer_color_0B0B0D));
                if (currentZeroPriceNewView != null) {
                    currentZeroPriceNewView.setTextColor(ResourceUtils.getColor(R.color.customer_color_0B0B0D));
                }
            }
        }
        return this;
    }
}
