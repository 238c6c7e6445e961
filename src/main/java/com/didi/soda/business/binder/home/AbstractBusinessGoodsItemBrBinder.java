/*
 * Binds one restaurant dish card in a recycler list: it inflates one of two preloaded layouts,
 * fills image, name, description, sales hints, prices, coupon info and labels from a
 * BusinessGoodsItemRvModel, and wires a quantity stepper. Layout choice and the coupon block both
 * read the same scope-bundle values, so a card always matches the layout it was created with. Each
 * bind resubscribes its holder to the cart item-state repo under a key derived from the item, so
 * stepper counts follow cart changes. Clicks, add, minus and show events are forwarded to
 * onGoodsItemClick, onGoodsAddClick, onGoodsMinusClick and onGoodsItemShow, which this class does
 * not define.
 */
package com.didi.soda.business.binder.home;

import reporting.ExceptionReporter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.foundation.sdk.log.LogService;
import com.didi.go_design.R;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.sdk.logging.Logger;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.business.utils.CustomerCommonSpanUtils;
import com.didi.soda.business.widget.BusinessBrLittleStepper;
import com.didi.soda.business.widget.CustomerRadiusBgLayout;
import com.didi.soda.cart.repo.CartItemStateRepo;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.StringUtils;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.customer.repo.model.ItemState;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.viewpreload.ViewPreloadManager;
import com.didi.soda.customer.widget.text.RichTextParser;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.goods.contract.GoodsItemState;

import java.util.ArrayList;
import java.util.List;

import listener.GoodsItemShowListener;
import listener.HorizontalGoodsListener;

/**
 * Subclasses supply the click, add, minus and show handlers; this class owns layout selection,
 * view filling and the cart-count subscription for each holder.
 */
public abstract class AbstractBusinessGoodsItemBrBinder extends ItemBinder<BusinessGoodsItemRvModel, AbstractBusinessGoodsItemBrBinder.ViewHolder> implements HorizontalGoodsListener, GoodsItemShowListener {
    private static final String TAG = "AbstractBusinessGoodsItemBrBinder";
    /**
     * Shared by every instance and by the ViewHolder's subscription callback, so all stepper log
     * lines go under the same tag.
     */
    static Logger logger = LogService.getLogger(TAG);
    /**
     * Holds the cart key of the most recently bound item; it is reset on every bind, so it
     * reflects only the last call and not any particular holder.
     */
    String valueKey = "";
    private Context mContext;
    /**
     * Supplies both the bundle flags that pick layout and coupon display and the lifetime passed
     * to the cart-state subscription; a null value turns both flags off.
     */
    private ScopeContext mScopeContext;

    /**
     * The decorator goes straight to the base binder; the scope context is stored for later binds
     * and may be null.
     */
    public AbstractBusinessGoodsItemBrBinder(ScopeContext scopeContext, ItemDecorator decorator) {
        super(decorator);
        this.mScopeContext = scopeContext;
    }

    @Override
    public Class<BusinessGoodsItemRvModel> bindDataType() {
        return BusinessGoodsItemRvModel.class;
    }


    /**
     * Builds the description as a row of rounded tag spans followed by the short text. All sizes
     * come from dimension resources, so they scale with the device density. An empty or null short
     * description is replaced by a single space after the tags. The view is always made visible
     * here, so callers only call it when there is something to show.
     */
    public void dealDescWithTag(GOTextView tvDesc, List<String> descTips, String shortDesc) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        float cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32);
        int bgColor = ResourceUtils.getColor(R.color.go_alias_color_background_secondary);
        int textColor = ResourceUtils.getColor(R.color.go_alias_color_content_primary);
        int textSize = ResourceUtils.getDimensionPixelSize(R.dimen.go_font_size_24);
        int hPaddingContent = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16);
        int vPaddingContent = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16);
        int hMarginContent = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_0);
        int vMarginContent = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8);
        int marginAmongElement = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20);
        int elementGap = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6);
        int iconWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6);
        int iconHeight = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20);
        IToolsService.FontType fontType = IToolsService.FontType.NORMAL;
        // Appends one span per entry of descTips into sb, in list order, before any plain text is
        // added, so the short description always comes after the tags.
        CustomerCommonSpanUtils.appendTagSpans(sb, descTips, bgColor, textColor, textSize, hPaddingContent, vPaddingContent, hMarginContent,
                vMarginContent, marginAmongElement, elementGap, iconWidth, iconHeight, fontType, cornerRadius);
        sb.append(TextUtils.isEmpty(shortDesc) ? " " : shortDesc);
        tvDesc.setText(sb);
        tvDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches take the view from ViewPreloadManager instead of inflating it directly; the
     * flag is read again in bind, so the coupon views are only touched when the layout that holds
     * them was chosen.
     */
    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup container) {
        View view;
        if (getToggleFromScopeContext()) {
            view = ViewPreloadManager.INSTANCE.inflate(
                    com.didi.soda.customer.R.layout.customer_binder_business_goods_br_item_new,
                    container,
                    false);
        } else {
            view = ViewPreloadManager.INSTANCE.inflate(
                    com.didi.soda.customer.R.layout.customer_binder_business_goods_br_item,
                    container,
                    false
            );
        }

        // Overwritten by every create call, so it holds the context of the most recent container.
        mContext = container.getContext();
        return new ViewHolder(view);
    }

    /**
     * Fills every part of a possibly recycled card from scratch: each section sets both visibility
     * and content in every branch, so nothing from a previous item survives. Order matters in two
     * places: the coupon block runs after the price block and may recolour the same price views,
     * and the cart subscription is made before the first synchronous read of the count.
     */
    @Override
    public void bind(ViewHolder viewHolder, final BusinessGoodsItemRvModel itemModel) {
        Context context = viewHolder.mGoodImageContainer.getContext();
        // The listener captures this bind's model and stepper, so a recycled holder always reports
        // the item it currently shows.
        viewHolder.itemView.setOnClickListener(view -> onClickItem(viewHolder.stepper, itemModel));

        GoodsItemState status = itemModel.mGoodsAmountModel.goodsItemState;

        // An empty head image gets the dish placeholder at once; otherwise the grey placeholder
        // shows while the image loads.
        if (TextUtils.isEmpty(itemModel.mHeadImg)) {
            viewHolder.mGoodsImageIv.setImageResource(com.didi.soda.customer.R.drawable.customer_img_go_dish_placeholder);
        } else {
            FlyImageLoader.loadImage(context, itemModel.mHeadImg)
                    .placeholder(com.didi.soda.customer.R.drawable.customer_dish_holder_grey)
                    .into(viewHolder.mGoodsImageIv);
        }

        // The status badge is hidden only for an item that is on sale (mSoldStatus 1) with no
        // sold-time text. Example: mSoldStatus 2 with an empty description shows the sold-out
        // string; mSoldStatus 1 with a non-empty description shows that description. The text size
        // is forced to 10 dp each time it is shown.
        if (itemModel.mSoldStatus == BusinessGoodsItemRvModel.SOLD_STATUS_ON_SALE && StringUtils.isEmpty(itemModel.mSoldTimeDesc)) {
            viewHolder.mExceptionStatusTv.setVisibility(View.GONE);
            viewHolder.mExceptionStatusTvContainer.setVisibility(View.GONE);
        } else {
            viewHolder.mExceptionStatusTv.setVisibility(View.VISIBLE);
            viewHolder.mExceptionStatusTvContainer.setVisibility(View.VISIBLE);
            viewHolder.mExceptionStatusTv.setText(StringUtils.isEmpty(itemModel.mSoldTimeDesc) ? context.getResources()
                    .getText(com.didi.soda.customer.R.string.customer_global_sold_out) : itemModel.mSoldTimeDesc);
            viewHolder.mExceptionStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        if (StringUtils.isEmpty(itemModel.mGoodsName)) {
            viewHolder.mDishName.setVisibility(View.GONE);
        } else {
            viewHolder.mDishName.setVisibility(View.VISIBLE);
            viewHolder.mDishName.setText(itemModel.mGoodsName);
        }
        // The description row disappears only when both the short text and the tag list are empty;
        // with any tags present the span builder is used even if the short text is empty.
        if (TextUtils.isEmpty(itemModel.mShortDesc) && CollectionUtils.isEmpty(itemModel.descTips)) {
            viewHolder.mGoodsDescTv.setVisibility(View.GONE);
        } else {
            viewHolder.mGoodsDescTv.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty(itemModel.descTips)) {
                dealDescWithTag(viewHolder.mGoodsDescTv, itemModel.descTips, itemModel.mShortDesc);
            } else {
                viewHolder.mGoodsDescTv.setText(itemModel.mShortDesc);
            }
        }

        // Only the first sold tag and the first sales text are ever used. The whole row is hidden
        // only when both are missing, null or blank; otherwise each half is decided on its own
        // below.
        if ((itemModel.soldTag == null || itemModel.soldTag.isEmpty() || StringUtils.isEmpty(itemModel.soldTag.get(0).content))
                && (itemModel.salesModel == null || CollectionUtils.isEmpty(itemModel.salesModel.text) || StringUtils.isEmpty(itemModel.salesModel.text.get(0)))) {
            viewHolder.mMostLikeAmountContainer.setVisibility(View.GONE);
            viewHolder.mbuyAmount.setVisibility(View.GONE);
        } else {
            viewHolder.mMostLikeAmountContainer.setVisibility(View.VISIBLE);
            if (itemModel.soldTag == null || itemModel.soldTag.isEmpty() || StringUtils.isEmpty(itemModel.soldTag.get(0).content)) {
                viewHolder.mbuyAmount.setVisibility(View.GONE);
            } else {
                viewHolder.mbuyAmount.setVisibility(View.VISIBLE);
                viewHolder.mbuyAmount.setText(itemModel.soldTag.get(0).content);
            }

            if (itemModel.salesModel == null || CollectionUtils.isEmpty(itemModel.salesModel.text) || StringUtils.isEmpty(itemModel.salesModel.text.get(0))) {
                viewHolder.mMostLike.setVisibility(View.GONE);
            } else {
                viewHolder.mMostLike.setVisibility(View.VISIBLE);
                viewHolder.mMostLike.setText(itemModel.salesModel.text.get(0));
            }

            //两者都展示的时候才显示圆点
            if (viewHolder.mMostLike.getVisibility() == View.VISIBLE && viewHolder.mbuyAmount.getVisibility() == View.VISIBLE) {
                viewHolder.mDotDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDotDivider.setVisibility(View.GONE);
            }
        }
        // Selection switches the card background, both corner shapes and the stepper background
        // together, keeping the card's pieces in one colour scheme.
        if (itemModel.isSelected) {
            viewHolder.mCardContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_business_dish_selected_r48);
            viewHolder.topRightCircle.setBgColor(ResourceUtils.getColor(R.color.go_alias_color_background_brand_light));
            viewHolder.bottomLeftCircle.setBgColor(ResourceUtils.getColor(R.color.go_alias_color_background_brand_light));
            viewHolder.stepperContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_business_stepper_selected);
        } else {
            viewHolder.mCardContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_business_dish_unselected_r48);
            viewHolder.topRightCircle.setBgColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.white));
            viewHolder.bottomLeftCircle.setBgColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.white));
            viewHolder.stepperContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_business_stepper_unselected);
        }

        // specialPriceStr ends up in the large current-price view and localPriceStr in the
        // struck-through original-price view.
        String localPriceStr = "";
        String specialPriceStr = "";
        // Items flagged isZeroMainItem show a minimum price plus a separate spliced text in
        // mCurrentZeroPrice. The Brazil special style picks the special minimum price, the
        // positive colour and shows the original price; without it the plain minimum price is
        // shown in the primary colour and the original price is hidden.
        if (itemModel.isZeroMainItem) {
            specialPriceStr = itemModel.hitBrazilSpecialPriceStyle() ? itemModel.zeroMainItemMinSpecialPriceDisplay : itemModel.zeroMainItemMinPriceDisplay;
            viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(itemModel.hitBrazilSpecialPriceStyle() ? R.color.go_alias_color_foreground_positive_light : R.color.go_alias_color_content_primary));
            viewHolder.mCurrentZeroPrice.setTextColor(ResourceUtils.getColor(itemModel.hitBrazilSpecialPriceStyle() ? R.color.go_alias_color_foreground_positive_light : R.color.go_alias_color_content_primary));
            viewHolder.mOriginPrice.setVisibility(itemModel.hitBrazilSpecialPriceStyle() ? View.VISIBLE : View.GONE);
            viewHolder.mCurrentZeroPrice.setText(itemModel.zeroPriceSplicing);
            viewHolder.mCurrentZeroPrice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCurrentZeroPrice.setVisibility(View.GONE);
            viewHolder.mOriginPrice.setVisibility(View.VISIBLE);
            // The special price is used only when it is positive and strictly below the regular
            // price. Example: mPrice 1000 and mSpecialPrice 800 show the special display; a
            // special price of 0 or 1200 falls back to mPriceDisplay.
            specialPriceStr = (itemModel.mSpecialPrice > 0 && itemModel.mSpecialPrice - itemModel.mPrice < 0) ?
                    itemModel.mSpecialPriceDisplay : itemModel.mPriceDisplay;
            //不展示优惠信息
            if (CollectionUtils.isEmpty(itemModel.mGoodsMarketingTips)
                    && CollectionUtils.isEmpty(itemModel.mActTagList)) {
                // The current price turns the positive colour whenever there is at least one
                // marketing tip or activity tag, even if no special price applies.
                viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary));
            } else {//正常展示优惠信息
                viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_foreground_positive_light));
            }
        }
        // The struck-through price is the zero-item minimum price under the Brazil special style,
        // otherwise the regular price when mSpecialPrice is zero or more, and empty when it is
        // negative. Example: mSpecialPrice -1 gives an empty original price.
        localPriceStr = itemModel.hitBrazilSpecialPriceStyle() ? itemModel.zeroMainItemMinPriceDisplay : (itemModel.mSpecialPrice >= 0 ? itemModel.mPriceDisplay : "");
        // The whole price row is hidden only when both strings are empty; a single non-empty one
        // is enough to show it, and the other view then shows empty text.
        if (TextUtils.isEmpty(specialPriceStr) && TextUtils.isEmpty(localPriceStr)) {
            viewHolder.mPriceContainer.setVisibility(View.GONE);
        } else {
            viewHolder.mPriceContainer.setVisibility(View.VISIBLE);
            viewHolder.mOriginPrice.setPaintFlags(viewHolder.mOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.mCurrentPrice.setText(specialPriceStr);
            viewHolder.mOriginPrice.setText(localPriceStr);
        }
        //权益展示逻辑
        if (getToggleFromScopeContext()) {
            // This block runs only for the layout chosen under the same flag in create. With
            // post-coupon pricing active the coupon row is hidden; otherwise it is shown and the
            // price colours chosen above may be replaced.
            boolean isPostCouponPrice = getIsPostCouponFromScopeContext();
            if (isPostCouponPrice) {
                viewHolder.couponContainer.setVisibility(View.GONE);
            } else {//实时折扣
                viewHolder.couponContainer.setVisibility(View.VISIBLE);
                // With no coupon text the price colours are worked out again with the same rules
                // used above; with coupon text both price views are reset to the primary colour
                // whatever the discount state.
                if (TextUtils.isEmpty(itemModel.mCouponDesc)) {
                    viewHolder.couponDesc.setVisibility(View.GONE);
                    if (itemModel.isZeroMainItem) {
                        viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(itemModel.hitBrazilSpecialPriceStyle() ? R.color.go_alias_color_foreground_positive_light : R.color.go_alias_color_content_primary));
                        viewHolder.mCurrentZeroPrice.setTextColor(ResourceUtils.getColor(itemModel.hitBrazilSpecialPriceStyle() ? R.color.go_alias_color_foreground_positive_light : R.color.go_alias_color_content_primary));
                    } else {
                        //不展示优惠信息
                        if (CollectionUtils.isEmpty(itemModel.mGoodsMarketingTips)
                                && CollectionUtils.isEmpty(itemModel.mActTagList)) {
                            viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary));
                        } else {//正常展示优惠信息
                            viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_foreground_positive_light));
                        }
                    }
                } else {
                    viewHolder.couponDesc.setVisibility(View.VISIBLE);
                    viewHolder.couponDesc.setText(itemModel.mCouponDesc);
                    viewHolder.mCurrentPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary));
                    viewHolder.mCurrentZeroPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary));
                }
                // The selling-price text is shown on its own, independent of whether the coupon
                // description is present.
                if (TextUtils.isEmpty(itemModel.sellingPriceDesc)) {
                    viewHolder.couponPrice.setVisibility(View.GONE);
                } else {
                    viewHolder.couponPrice.setVisibility(View.VISIBLE);
                    viewHolder.couponPrice.setText(itemModel.sellingPriceDesc);
                }
            }
        } else {
            viewHolder.couponContainer.setVisibility(View.GONE);
        }

        // Marketing tips take priority: the first tip is used when it is non-empty, otherwise the
        // first activity tag is parsed as rich text; only the first entry of either list is read.
        if (itemModel.mGoodsMarketingTips != null && !CollectionUtils.isEmpty(itemModel.mGoodsMarketingTips)
                && !StringUtils.isEmpty(itemModel.mGoodsMarketingTips.get(0))) {
            viewHolder.mTag.setVisibility(View.VISIBLE);
            viewHolder.mTag.setText(itemModel.mGoodsMarketingTips.get(0));
        } else if (!CollectionUtils.isEmpty(itemModel.mActTagList)
                && itemModel.mActTagList.get(0) != null
                && !TextUtils.isEmpty(itemModel.mActTagList.get(0).content)) {
            // If parsing throws, the exception is reported with ExceptionKind.UNEXPECTED and the
            // tag view is hidden in this bind.
            try {
                CharSequence sTag = RichTextParser.parse(itemModel.mActTagList.get(0).content);
                viewHolder.mTag.setVisibility(View.VISIBLE);
                viewHolder.mTag.setText(sTag);
            } catch (Exception e) {
                viewHolder.mTag.setVisibility(View.GONE);
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
            }
        } else {
            viewHolder.mTag.setVisibility(View.GONE);
        }
        // Both label helpers set their own container visibility in every branch, so they can run
        // in any order after the main fields.
        bindMvpTag(itemModel, viewHolder, context);
        bindNormalPriceTag(itemModel, viewHolder, context);


        // Shows the stepper only for an open shop (cShopStatus 1) whose item is on sale with no
        // sold-time text, the same on-sale test that hides the status badge above.
        if (itemModel.cShopStatus == 1 && itemModel.mSoldStatus == BusinessGoodsItemRvModel.SOLD_STATUS_ON_SALE && StringUtils.isEmpty(itemModel.mSoldTimeDesc)) {
            viewHolder.stepper.setVisibility(View.VISIBLE);
            viewHolder.stepperOuterContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stepper.setVisibility(View.GONE);
            viewHolder.stepperOuterContainer.setVisibility(View.GONE);
        }
        // A recycled holder may still be animating from its earlier item, so the animation is
        // stopped before the new item's flags and count are applied; setNeedExpand then gets the
        // result of directAdd.
        viewHolder.stepper.stopAnimation();
        //判断是否可以一键下单
        viewHolder.stepper.setNeedExpand(directAdd(itemModel));
        // The up action only logs which stepper mode is active; in both modes it forwards to
        // onGoodsAddClick with the image view. Returning null satisfies the lambda's return type.
        viewHolder.stepper.setUpAction(() -> {
            boolean directAdd = viewHolder.stepper.getNeedExpand();
            if (directAdd) {
                logger.info("binder--------stepperVISIBLE");
            } else {
                logger.info("binder--------stepperGONE");
            }
            onGoodsAddClick(itemModel, viewHolder.mGoodsImageIv);
            return null;
        });
        // The minus action forwards the current model to onGoodsMinusClick with nothing else.
        viewHolder.stepper.setDownAction(() -> {
            onGoodsMinusClick(itemModel);
            return null;
        });
        viewHolder.stepper.setStepperListener(() -> {
            logger.info("binder--------onRecovery");
        });

        // Cart lookups use the item's unique key when present, otherwise the goods id, otherwise
        // an empty string; the same key is passed to the subscription and to the synchronous read
        // below.
        valueKey = "";
        if (!StringUtils.isEmpty(itemModel.mItemUniqKey)) {
            valueKey = itemModel.mItemUniqKey;
        } else if (!StringUtils.isEmpty(itemModel.mGoodsId)) {
            valueKey = itemModel.mGoodsId;
        }
        // Replaces any earlier subscription of this holder, so only the current item's count
        // reaches its stepper.
        viewHolder.subscribeInHolder(itemModel.mBusinessId, mScopeContext, valueKey);

        // The synchronous read sets the count at once instead of waiting for the next repo push; a
        // missing state means a count of 0.
        ItemState itemState = viewHolder.mItemStateRepo.getItemState(itemModel.mBusinessId, valueKey);
        if (itemState != null) {
            viewHolder.stepper.setCurrentNum(itemState.amount);
        } else {
            viewHolder.stepper.setCurrentNum(0);
        }

        // Called last, after every view reflects the model.
        onGoodsItemShow(itemModel);
    }

    /**
     * True when the scope bundle holds a positive post_coupon_price_style; false for a null scope
     * context or a missing key, which reads as 0.
     */
    private boolean getToggleFromScopeContext() {
        return mScopeContext != null && mScopeContext.getBundle().getInt("post_coupon_price_style") > 0;
    }

    /**
     * A missing key reads as false, as does a null scope context.
     */
    private boolean getIsPostCouponFromScopeContext() {
        return mScopeContext != null && mScopeContext.getBundle().getBoolean("is_post_coupon_price_status");
    }

    /**
     * Stops the stepper animation only when the stepper is visible, then always forwards the
     * click.
     */
    private void onClickItem(BusinessBrLittleStepper stepper, BusinessGoodsItemRvModel itemModel) {
        if (stepper.getVisibility() == View.VISIBLE) {
            stepper.stopAnimation();
        }
        onGoodsItemClick(itemModel);
    }

    /**
     * Shows the price label only for a non-null label with non-empty content and style 3. The icon
     * is loaded only when its URL is non-empty and hidden otherwise, while the text is always set
     * when the container shows.
     */
    private void bindNormalPriceTag(BusinessGoodsItemRvModel itemModel, ViewHolder viewHolder, Context context) {
        if (itemModel.mSurchargeItemLabel != null && !StringUtils.isEmpty(itemModel.mSurchargeItemLabel.getContent())
                && itemModel.mSurchargeItemLabel.getStyle() == 3) {
            viewHolder.mNormalPriceTagContainer.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(itemModel.mSurchargeItemLabel.getIconUrl())) {
                viewHolder.mNormalPriceIv.setVisibility(View.VISIBLE);
                FlyImageLoader.loadImage(context, itemModel.mSurchargeItemLabel.getIconUrl()).into(viewHolder.mNormalPriceIv);
            } else {
                viewHolder.mNormalPriceIv.setVisibility(View.GONE);
            }
            viewHolder.mNormalPriceTv.setText(itemModel.mSurchargeItemLabel.getContent());
        } else {
            viewHolder.mNormalPriceTagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the corner label only for a non-null label with non-empty content and style 1. The
     * image and text are set the same way as the price label. The background is rebuilt only when
     * the label lists background colours; without them the container keeps its existing
     * background.
     */
    private void bindMvpTag(BusinessGoodsItemRvModel itemModel, ViewHolder viewHolder, Context context) {
        if (itemModel.mSuperScriptLabel != null && !StringUtils.isEmpty(itemModel.mSuperScriptLabel.getContent())
                && itemModel.mSuperScriptLabel.getStyle() == 1) {
            viewHolder.mMvpContainer.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(itemModel.mSuperScriptLabel.getImgUrl())) {
                viewHolder.mMvpIv.setVisibility(View.VISIBLE);
                FlyImageLoader.loadImage(context, itemModel.mSuperScriptLabel.getImgUrl()).into(viewHolder.mMvpIv);
            } else {
                viewHolder.mMvpIv.setVisibility(View.GONE);
            }
            viewHolder.mMvpTv.setText(itemModel.mSuperScriptLabel.getContent());
            if (!CollectionUtils.isEmpty(itemModel.mSuperScriptLabel.getBgColor())) {
                GradientDrawable gd = new GradientDrawable();
                int[] bgColor = new int[itemModel.mSuperScriptLabel.getBgColor().size()];
                // Any exception while parsing the colour strings or building the drawable is
                // reported with ExceptionKind.UNEXPECTED instead of escaping bind; the label text
                // set above stays in place.
                try {
                    for (int i = 0; i < itemModel.mSuperScriptLabel.getBgColor().size(); i++) {
                        bgColor[i] = Color.parseColor(itemModel.mSuperScriptLabel.getBgColor().get(i));
                    }
                    gd.setColors(bgColor);
                    gd.setOrientation(updateAngle(itemModel.mSuperScriptLabel.getAngle()));
                    int minCorner = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6);
                    float maxCorner = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32);
                    float[] radiusArray = new float[]{maxCorner, maxCorner,
                            minCorner, minCorner,
                            maxCorner, maxCorner,
                            minCorner, minCorner};
                    gd.setCornerRadii(radiusArray);
                    viewHolder.mMvpContainer.setBackground(gd);
                } catch (Exception e) {
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
                }

            }
        } else {
            viewHolder.mMvpContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an angle in degrees, counter-clockwise from left-to-right, to a gradient orientation.
     * Only exact multiples of 45 from 0 to 315 match; anything else, such as 30, 360 or -45, falls
     * back to LEFT_RIGHT.
     */
    private GradientDrawable.Orientation updateAngle(int angle) {
        switch (angle) {
            case 0:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case 45:
                return GradientDrawable.Orientation.BL_TR;
            case 90:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 135:
                return GradientDrawable.Orientation.BR_TL;
            case 180:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 225:
                return GradientDrawable.Orientation.TR_BL;
            case 270:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 315:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    /**
     * An item can be added with one tap unless it is flagged as wine (mHasWine 1) or has a node
     * tree deeper than one level. Example: mHasWine 0 with a null node gives true; a node with
     * totalLevel 2 gives false.
     */
    private boolean directAdd(BusinessGoodsItemRvModel item) {
        return !(item.mHasWine == 1
                || item.mNode != null && item.mNode.totalLevel > 1);
    }

    /**
     * Only new-model items with a non-zero isValidData are bound here, so other items fall to
     * other binders.
     */
    @Override
    public boolean extraCanBindCondition(BusinessGoodsItemRvModel data) {
        return data.isNewModel && data.isValidData != 0;
    }

    /**
     * Preloads only the head image, at the same size for width and height; without an image, or
     * with null data, the base binder decides.
     */
    @Override
    public List<FitUri> getPreLoadImageModelList(Context context, BusinessGoodsItemRvModel data, int position) {
        if (data != null && !TextUtils.isEmpty(data.mHeadImg)) {
            List<FitUri> uris = new ArrayList<>();
            int width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208);
            int height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208);
            uris.add(FlyImageLoader.loadImage(context, data.mHeadImg).preloadSize(width, height).intoPreload());
            return uris;
        }

        return super.getPreLoadImageModelList(context, data, position);
    }

    /**
     * Caches every view lookup once per inflated card and owns that card's single cart-state
     * subscription.
     */
    public static class ViewHolder extends ItemViewHolder<BusinessGoodsItemRvModel> {
        View mGoodImageContainer;
        ImageView mGoodsImageIv;
        GOTextView mGoodsDescTv;
        GOTextView mDishName;
        View mCardContainer;
        View mGoodsMaskView;
        TextView mExceptionStatusTv;
        RichTextView mbuyAmount;
        GOTextView mCurrentPrice;
        LinearLayout mPriceContainer;
        GOTextView mOriginPrice;
        CustomerRadiusBgLayout topRightCircle;
        CustomerRadiusBgLayout bottomLeftCircle;
        FrameLayout stepperContainer;
        View stepperOuterContainer;
        LinearLayout mNormalPriceTagContainer;
        ImageView mNormalPriceIv;
        GOTextView mNormalPriceTv;
        RichTextView mMostLike;
        View mDotDivider;
        LinearLayout mMostLikeAmountContainer;
        BusinessBrLittleStepper stepper;
        /**
         * Taken from RepoFactory in the constructor and used both for the synchronous count read
         * and for subscriptions.
         */
        CartItemStateRepo mItemStateRepo;
        LinearLayout mMvpContainer;
        ImageView mMvpIv;
        RichTextView mMvpTv;
        GOTextView mTag;
        GOTextView couponPrice;
        GOTextView couponDesc;
        LinearLayout couponContainer;
        GOTextView mCurrentZeroPrice;
        RelativeLayout mExceptionStatusTvContainer;
        /**
         * At most one live subscription per holder; subscribeInHolder cancels it before making a
         * new one.
         */
        private Subscription subscribe;

        /**
         * Both layouts must provide every id looked up here, because the same holder serves either
         * layout chosen in create.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mGoodImageContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_iv_goods_image_layout);
            mGoodsImageIv = itemView.findViewById(com.didi.soda.customer.R.id.customer_iv_goods_image);
            mGoodsDescTv = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_desc);
            mDishName = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_dish_name);
            mGoodsMaskView = itemView.findViewById(com.didi.soda.customer.R.id.customer_view_layout_mark);
            mCardContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_card_container);
            mExceptionStatusTv = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_status);
            mCurrentPrice = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_current_price);
            mCurrentZeroPrice = itemView.findViewById(com.didi.soda.customer.R.id.customer_goods_current_zero_price);
            mOriginPrice = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_origin_price);
            mPriceContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_price_container);
            mbuyAmount = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_buy_amount);
            topRightCircle = itemView.findViewById(com.didi.soda.customer.R.id.top_right_circle);
            bottomLeftCircle = itemView.findViewById(com.didi.soda.customer.R.id.bottom_left_circle);
            stepperContainer = itemView.findViewById(com.didi.soda.customer.R.id.stepper_container);
            stepperOuterContainer = itemView.findViewById(com.didi.soda.customer.R.id.stepper_outer_container);
            mNormalPriceTagContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_normal_price_tag_container);
            mNormalPriceIv = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_normal_price_tag_iv);
            mNormalPriceTv = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_normal_price_tag_tv);
            mMostLike = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_mostlike);
            mDotDivider = itemView.findViewById(com.didi.soda.customer.R.id.mostlist_amount_divider);
            mMostLikeAmountContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_mostlike_amount_container);
            couponPrice = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_coupon_price);
            couponDesc = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_coupon_desc);
            couponContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_coupon_container);
            mMvpContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_mvp_tag_container);
            mMvpIv = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_mvp_tag_iv);
            mMvpTv = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_mvp_tag_tv);
            mTag = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_tag);
            mExceptionStatusTvContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_gtv_status_container);
            stepper = itemView.findViewById(com.didi.soda.customer.R.id.step_bottom);
            mItemStateRepo = RepoFactory.getRepo(CartItemStateRepo.class);
            // The stepper colours are set once per holder rather than per bind, so binds only
            // change count, visibility and expand mode.
            initStepperStyle(stepper);
            // Registers a scroll callback that stops this holder's stepper animation, so
            // animations end as soon as the list scrolls.
            CustomerCommonSpanUtils.Companion.addOnBusinessScrolledListener(() -> {
                //监听列表滑动，关闭动画
                stepper.stopAnimation();
            });
        }

        /**
         * Normal and selected states share the brand background and border and the primary text
         * colour, so selection does not change the stepper's look.
         */
        private void initStepperStyle(BusinessBrLittleStepper stepper) {
            stepper.stopAnimation();
            stepper.setStepperBackgroundColor(ResourceUtils.getColor(R.color.go_alias_color_background_brand));
            stepper.setSelectedBackgroundColor(ResourceUtils.getColor(R.color.go_alias_color_background_brand));
            stepper.setStepperBorderColor(ResourceUtils.getColor(R.color.go_alias_color_background_brand));
            stepper.setSelectedBorderColor(ResourceUtils.getColor(R.color.go_alias_color_background_brand));
            stepper.setStepperTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary));
            stepper.setSelectedTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary));
            stepper.setBorderRadius(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20));
        }

        /**
         * The callback receives a map keyed by item key and captures the valueKey argument, not
         * the binder field, so each holder keeps its own key even after later binds change the
         * field. A null map or a missing key resets the count to 0.
         */
        public void subscribeInHolder(String shopId, ScopeContext scopeContext, String valueKey) {
            if (subscribe != null) {
                subscribe.unsubscribe();
            }
            subscribe = mItemStateRepo.subscribe(shopId, scopeContext, itemState -> {
                if (itemState != null) {
                    // The entry is cast to ItemState; the stepper count follows its amount, and
                    // the log line joins key and amount with no separator.
                    ItemState temp = itemState.get(valueKey);
                    if (temp != null) {
                        logger.info("binder--------itemStateMap is not null key:" + valueKey + temp.amount);
                        stepper.setCurrentNum(temp.amount);
                    } else {
                        logger.info("binder--------itemStateMap couldnd find this " + valueKey);
                        stepper.setCurrentNum(0);
                    }
                } else {
                    stepper.setCurrentNum(0);
                    logger.info("stringItemStateHashMap is null:" + valueKey);
                }
            });
        }
    }
}
