/*
 * Builds and fills the top section of a goods detail sheet: head image, name, price line, tags,
 * combo details, last-purchase check, top ribbon and a tab strip, all inflated once in init from a
 * generated binding. A caller sets the listeners, attaches a scope, then calls bind with a header
 * model, a tab group and an adjust-price index. bind stores the model and its derived item state,
 * which refreshPurchaseTag later reuses to redraw only the purchase tag. User actions leave
 * through OnHeaderListener and OnFeatureTagTrack, and a null listener is simply skipped. The view
 * also acts as a nested scrolling child, turning finger moves on the header into pre-scroll deltas
 * for a parent, while the header animator receives the offsets computed in bind and is notified on
 * every layout pass.
 */
package com.didi.soda.goodsV2.widgets;

import reporting.ExceptionReporter;

import logging.AppLogger;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.ImageRequestListener;
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.go_design.utils.GOFontUtils;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.business.manager.BusinessDataHelper;
import com.didi.soda.business.utils.CustomerBusinessCommonUtils;
import com.didi.soda.business.utils.CustomerCommonSpanUtils;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.app.constant.Const;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.ItemFeatureTagEntity;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.DrawableUtils;
import com.didi.soda.customer.foundation.util.StringUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.widget.FeatureTagContainerView;
import com.didi.soda.customer.widget.goodsV2.GoodsStateBarV2;
import com.didi.soda.customer.widget.headerview.CustomerTabLayout;
import com.didi.soda.customer.widget.headerview.TabAdapter;
import com.didi.soda.customer.widget.ribbon.RibbonLayoutV2;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.goods.contract.GoodsItemState;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;

import java.util.ArrayList;
import java.util.List;

import databinding.GoodsSkuHeaderBinding;

import tab.TabGroup;
import tab.TabItem;

import tabview.TabItemView;

/**
 * ConstraintLayout subclass that claims vertical drags from its children and forwards them to a
 * nested scrolling parent through scrollingChildHelper; every nested-scrolling override below
 * simply delegates to that helper.
 */
public class GoodsSkuHeaderView extends ConstraintLayout {

    /**
     * Log tag used by refreshPurchaseTag when it declines to redraw.
     */
    public static final String TAG = "GoodsSkuHeaderView";

    public GoodsStateBarV2 stateBar;
    public GOTextView nameText;
    public TextView hiddenTitleView;
    public TextView avgPriceText;
    public LinearLayout headerTopLayout;
    public LinearLayout topBarLayout;
    /**
     * Reusable output array for the window offset reported during dispatchNestedPreScroll, so no
     * array is allocated on each move event.
     */
    public int[] offsetInWindow = new int[2];
    /**
     * Reusable output array that receives the part of each move delta the parent consumed; the
     * helper writes it and nothing in this view reads it back.
     */
    public int[] consumedScroll = new int[2];
    public NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Last pointer position. It is set on DOWN and after each MOVE, so the next MOVE sends only
     * the increment since the previous event; it is zeroed on UP and CANCEL.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Paging touch slop in pixels, read from the device configuration in init; a vertical move
     * larger than this makes onInterceptTouchEvent take the gesture.
     */
    public int touchSlop;
    public LinearLayout tagRowLayout;
    public CustomerAppCompatTextView rateText;
    public CustomerAppCompatTextView secondaryText;
    public LinearLayout salesRankLayout;
    public GoodDetailTagView detailTagView;
    public InTitleGoodDetailTagView inTitleTagView;
    /**
     * 移动动画
     */
    public HeaderAnimator headerAnimator;

    /**
     * 组合套餐外层容器
     */
    public ConstraintLayout portionLayout;
    /**
     * Constraint anchor that the spec selection row is attached below when the Go style
     * constraints are applied in init.
     */
    public Barrier barrier;

    public ConstraintLayout contentLayout;
    public ConstraintLayout infoLayout;
    public ConstraintLayout titleLayout;
    public Space detailTagSpace;

    public FrameLayout tabContainer;
    public CustomerTabLayout tabLayout;

    /**
     * header top image
     */
    public ImageView superScriptImage;
    public View imageMaskView;
    public RichTextView superScriptText;
    public LinearLayout superScriptLayout;
    public RibbonLayoutV2 ribbonLayout;

    // view model
    public GoodsPurchaseHeaderRvModel headerModel;
    public GoodsItemState itemState;

    /**
     * receiver listener
     */
    public OnHeaderListener headerListener;

    /**
     * Head image URL, written in bind and cleared when the model has none; it is passed to the head-image
     * click callback and checked by bindComboInfo before the image mark is loaded.
     */
    public String headImageUrl = "";
    public ImageView headImage;
    public LinearLayout purchaseCheckLayout;
    public ImageView checkIcon;
    public FeatureTagContainerView featureTagContainer;
    /**
     * Receives the serialized list of feature tags once the container has laid them out.
     */
    public OnFeatureTagTrack featureTagTrackListener;

    /**
     * 组合套餐内部布局
     */
    public GOIconView portionIcon;
    public TextView portionDescText;

    public TextView legacyTagText;
    public GOIconView closeIcon;
    public GOIconView shareIcon;
    public GOIconView praiseIcon;
    public ImageView imageMarkView;
    public GOTextView subtitleText;
    public GOTextView priceText;

    public TextView specSelectionText;
    public LinearLayout specSelectionLayout;

    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * All three constructors call init, so the binding is inflated and wired the same way whether
     * the view is built in code or from XML.
     */
    public GoodsSkuHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodsSkuHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsSkuHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout, caches each child view, sets up nested scrolling and touch slop,
     * offsets the top bars by the status bar height, and applies either the Go style or the
     * default style layout.
     */
    private void init() {
        // attachToRoot is true, so the inflated views become direct children of this view and stay
        // connected for the whole life of the instance.
        GoodsSkuHeaderBinding binding = GoodsSkuHeaderBinding.inflate(LayoutInflater.from(getContext()), this, true);
        headImage = binding.headImage;
        nameText = binding.nameText;
        portionIcon = binding.portionIcon;
        imageMarkView = binding.imageMark;
        portionDescText = binding.portionDesc;
        avgPriceText = binding.avgPrice;
        portionLayout = binding.portionLayout;
        priceText = binding.priceText;
        specSelectionText = binding.specSelectionText;
        specSelectionLayout = binding.specSelectionLayout;
        salesRankLayout = binding.salesRankLayout;
        legacyTagText = binding.legacyTag;
        stateBar = binding.stateBar;
        imageMaskView = binding.imageMask;
        tagRowLayout = binding.tagRowLayout;
        praiseIcon = binding.praiseIcon;
        rateText = binding.rateText;
        secondaryText = binding.secondaryText;
        ribbonLayout = binding.ribbonLayout;
        detailTagView = binding.detailTagView;
        detailTagSpace = binding.detailTagSpace;
        purchaseCheckLayout = binding.purchaseCheckLayout;
        checkIcon = binding.checkIcon;
        contentLayout = binding.contentLayout;
        infoLayout = binding.infoLayout;
        tabLayout = binding.tabLayout;
        tabContainer = binding.tabContainer;
        topBarLayout = binding.topBarLayout;
        titleLayout = binding.titleLayout;
        hiddenTitleView = binding.hiddenTitle;
        closeIcon = binding.closeIcon;
        superScriptLayout = binding.superScriptLayout;
        superScriptText = binding.superScriptText;
        superScriptImage = binding.superScriptImage;
        headerTopLayout = binding.headerTopLayout;
        featureTagContainer = binding.featureTagContainer;
        inTitleTagView = binding.inTitleTagView;
        subtitleText = binding.subtitleText;
        shareIcon = binding.shareIcon;
        barrier = binding.barrier;

        // The animator is built from the same binding, so it drives the same child views that bind
        // later fills in.
        headerAnimator = new SkuHeaderAnimator(binding);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(binding.getRoot().getContext()));
        // Nested scrolling must be enabled on the helper; otherwise startNestedScroll finds no
        // parent and every dispatch from the touch handlers is a no-op.
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        scrollingChildHelper.setNestedScrollingEnabled(true);

        setClickable(false);

        // Adds the status bar height to the existing top padding of both top bars so their content
        // sits below the status bar; init runs once per instance, so the height is added only
        // once.
        topBarLayout.setPadding(topBarLayout.getPaddingLeft(),
                topBarLayout.getPaddingTop() + CustomerSystemUtil.getStatusBarHeight(getContext()), topBarLayout.getPaddingRight(),
                topBarLayout.getPaddingBottom());
        // The top bar starts as fully transparent white.
        topBarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        headerTopLayout.setPadding(
                headerTopLayout.getPaddingLeft(), headerTopLayout.getPaddingTop() + CustomerSystemUtil.getStatusBarHeight(getContext()), headerTopLayout.getPaddingRight(),
                headerTopLayout.getPaddingBottom());

        closeIcon.setOnClickListener(v -> onCloseClicked(v));

        // Go style makes the head image tappable, shows the share icon, and rewires infoLayout so
        // the state bar sits under the name, the price sits go_dimen_26 below the state bar and
        // the spec selection sits under the barrier; default style hides share and uses a larger
        // hidden title with extra left padding.
        if (GlobalContext.isGoStyle()) {
            headImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerListener != null) {
                        headerListener.onHeadImgClick(headImageUrl, R.drawable.customer_img_go_dish_placeholder_75);
                    }
                }
            });
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerListener != null) {
                        headerListener.onShareClick();
                    }
                }
            });
            purchaseCheckLayout.setBackgroundResource(R.drawable.customer_shape_bg_subitem_combo_top_round_new_sku_br);
            // Cloning copies every current constraint of infoLayout first, so applyTo changes only
            // the three connections set here and leaves the rest intact.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(infoLayout);
            constraintSet.connect(stateBar.getId(), ConstraintLayout.LayoutParams.TOP, nameText.getId(), ConstraintLayout.LayoutParams.BOTTOM);
            constraintSet.connect(priceText.getId(), ConstraintLayout.LayoutParams.TOP, stateBar.getId(), ConstraintLayout.LayoutParams.BOTTOM, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_26));
            constraintSet.connect(specSelectionLayout.getId(), ConstraintLayout.LayoutParams.TOP, barrier.getId(), ConstraintLayout.LayoutParams.BOTTOM);
            constraintSet.applyTo(infoLayout);
            // Go style gives the hidden title go_font_size_32 with no extra left padding.
            updateTitleTextSize(ResourceUtils.getDimensionPixelSize(getContext(), com.didi.go_design.R.dimen.go_font_size_32), 0);
        } else {
            shareIcon.setVisibility(View.GONE);
            purchaseCheckLayout.setBackgroundResource(R.drawable.customer_shape_bg_subitem_combo_top_round_new_sku);
            // Default style gives the hidden title go_font_size_40 and go_dimen_24 of left
            // padding.
            updateTitleTextSize(ResourceUtils.getDimensionPixelSize(getContext(), com.didi.go_design.R.dimen.go_font_size_40),
                    ResourceUtils.getDimensionPixelSize(getContext(), com.didi.go_design.R.dimen.go_dimen_24));
        }
    }

    /**
     * 组合套餐信息
     */
    public final void bindComboInfo(final GoodsPurchaseHeaderRvModel.ComboInfoModel comboInfoModel) {
        // Each combo field overwrites its text only when non-empty, so an empty value leaves
        // whatever text the view already shows.
        if (!TextUtils.isEmpty(comboInfoModel.portionTagIcon)) {
            portionIcon.setText(ResourceUtils.getIconText(getContext(), comboInfoModel.portionTagIcon));
        }
        if (!TextUtils.isEmpty(comboInfoModel.portionDesc)) {
            // A middle-dot separator is appended so the portion description and the average price
            // read as one line, for example "2 people · avg price".
            portionDescText.setText(comboInfoModel.portionDesc + " · ");
        }
        if (!TextUtils.isEmpty(comboInfoModel.avgPriceDesc)) {
            avgPriceText.setText(comboInfoModel.avgPriceDesc);
        }
        // The image mark needs both a head image URL and a mark URL; bind sets headImageUrl before
        // it calls this method, so that order matters.
        if (TextUtils.isEmpty(headImageUrl) || TextUtils.isEmpty(comboInfoModel.imgMark)) {
            imageMarkView.setVisibility(GONE);
            return;
        }
        // Loads the mark with its right corners rounded by go_dimen_36; visibility then follows
        // the result, hidden on failure and shown once ready. Returning false from both callbacks
        // leaves the loader's own handling in place, so the image is still delivered into
        // imageMarkView.
        FlyImageLoader.loadImage(getContext(), comboInfoModel.imgMark)
                .centerCrop()
                .transform(new RoundedCornersTransformation(getContext(),
                        ResourceUtils.getDimensionPixelSize(getContext(), com.didi.go_design.R.dimen.go_dimen_36), 0,
                        RoundedCornersTransformation.CornerType.RIGHT, true))
                .listener(new ImageRequestListener() {
                    @Override
                    public boolean onException(Exception ex, boolean isFirstResource) {
                        imageMarkView.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isMemoryCache) {
                        imageMarkView.setVisibility(VISIBLE);
                        return false;
                    }
                })
                .into(imageMarkView);

    }

    /**
     * 绑定CustomerScope
     */
    public void bindScope(ScopeContext scopeContext) {
        // Forwards the scope to the header animator.
        headerAnimator.setScopeContext(scopeContext);
    }

    private void onCloseClicked(View view) {
        notifyCloseClick();
    }

    /**
     * Reports a close through the listener, always with a null bundle; used by the close icon and
     * available to callers.
     */
    public final void notifyCloseClick() {
        if (headerListener != null) {
            headerListener.onCloseClick(null);
        }
    }

    /**
     * 绑定价格信息
     */
    public void bindPriceTextLegacy(GoodsPurchaseHeaderRvModel headerRvModel) {
        // Builds the price line as price labels, then one spacer, then the price string, in the
        // legacy label colours and sizes.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // fontHeight is descent minus ascent; ascent is negative, so for ascent -30 and descent 8
        // this gives 38 px, letting the label spans match the height of a price text line.
        float fontHeight = priceText.getPaint().getFontMetrics().descent - priceText.getPaint().getFontMetrics().ascent;
        CustomerBusinessCommonUtils.appendLabelSpans(ssb,
                headerRvModel.priceLabels,
                ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_8_6),
                ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_font_22),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_8),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_8),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12),
                IToolsService.FontType.BOLD, fontHeight);
        SpannableString space1 = new SpannableString(" ");
        // The spacer between labels and price is drawn at 80% of the text size.
        space1.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(space1);
        ssb.append(headerRvModel.price);
        priceText.setText(ssb);
        priceText.setVisibility(VISIBLE);
    }

    /**
     * 绑定改价字体加粗样式价格信息
     */
    public void bindPriceTextBold(GoodsPurchaseHeaderRvModel headerRvModel) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Same text layout as the legacy form, but using CustomerCommonSpanUtils with bold labels
        // and a full-size spacer.
        float fontHeight = priceText.getPaint().getFontMetrics().descent - priceText.getPaint().getFontMetrics().ascent;
        CustomerCommonSpanUtils.addTag(ssb,
                headerRvModel.priceLabels,
                ResourceUtils.getColor(com.didi.rfusion.R.color.color_F5F5F7),
                ResourceUtils.getColor(com.didi.go_design.R.color.go_color_coolgrey_6),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_font_22),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24),
                IToolsService.FontType.BOLD, fontHeight);
        SpannableString space1 = new SpannableString(" ");
        space1.setSpan(new RelativeSizeSpan(1f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(space1);
        ssb.append(headerRvModel.price);
        priceText.setText(ssb);
        priceText.setVisibility(VISIBLE);
    }

    /**
     * 绑定改价字体正常粗细样式价格信息
     */
    public void bindPriceTextNormal(GoodsPurchaseHeaderRvModel headerRvModel) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The normal-weight form uses a fixed go_dimen_32 label height instead of measuring
        // priceText's paint.
        float fontHeight = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32);
        CustomerCommonSpanUtils.addTag(ssb,
                headerRvModel.priceLabels,
                ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_background_secondary),
                ResourceUtils.getColor(com.didi.go_design.R.color.go_color_coolgrey_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_24),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                IToolsService.FontType.NORMAL, fontHeight);
        SpannableString space1 = new SpannableString(" ");
        space1.setSpan(new RelativeSizeSpan(1f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(space1);
        ssb.append(headerRvModel.price);
        priceText.setText(ssb);
        priceText.setVisibility(VISIBLE);
    }

    /**
     * Shows the praise icon and rating. The icon field is looked up as a string resource by name;
     * getIdentifier returns 0 when no such resource exists, and in that case, or when the lookup
     * throws, the filled praise icon is used. The caller must ensure goodsInfo is non-null.
     */
    public void bindPraiseIcon(Context context, GoodsPurchaseHeaderRvModel headerRvModel) {
        String praiseIconText = "";
        if (!TextUtils.isEmpty(headerRvModel.goodsInfo.icon)) {
            try {
                int resId = context.getResources().getIdentifier(headerRvModel.goodsInfo.icon, "string", context.getPackageName());
                if (resId > 0) {
                    praiseIconText = ResourceUtils.getString(resId);
                }
            } catch (Exception ex) {
                // A failed lookup is reported and not rethrown, so the fallback icon below still
                // applies.
                ExceptionReporter.report(ex, ExceptionKind.UNEXPECTED);
            }
        }
        if (TextUtils.isEmpty(praiseIconText)) {
            praiseIconText = ResourceUtils.getString(com.didi.go_design.R.string.go_icon_praise1_filled);
        }
        praiseIcon.setText(praiseIconText);
        // An empty rate leaves the previous rate text in place.
        if (!TextUtils.isEmpty(headerRvModel.goodsInfo.rate)) {
            rateText.setText(headerRvModel.goodsInfo.rate);
        }
    }

    /**
     * @return 是否展示
     */
    public boolean bindSalesRank(GoodsPurchaseHeaderRvModel headerRvModel) {
        // Clears earlier rank views first so a rebind never stacks duplicates.
        salesRankLayout.removeAllViews();
        // With no ranks and goodsInfo present, the layout keeps its visibility but is sized
        // rf_dimen_2 wide by rf_dimen_30 tall, and the tag row's left margin drops to zero; with
        // no goodsInfo the layout is hidden.
        if (headerRvModel.salesRank == null || CollectionUtils.isEmpty(headerRvModel.salesRank.textList)) {
            if (headerRvModel.goodsInfo != null) {
                ViewGroup.LayoutParams salesRankLp = salesRankLayout.getLayoutParams();
                salesRankLp.height = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_30);
                salesRankLp.width = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_2);

                if (tagRowLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) tagRowLayout.getLayoutParams()).leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0);
                }
            } else {
                salesRankLayout.setVisibility(GONE);
            }

            return false;
        }

        // With ranks, the layout is shown at wrap-content height and gets one RichTextView per
        // non-null entry. The tag row is then pushed rf_dimen_20 to the right.
        salesRankLayout.setVisibility(VISIBLE);
        ViewGroup.LayoutParams salesRankLp = salesRankLayout.getLayoutParams();
        salesRankLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        for (String rankItem : headerRvModel.salesRank.textList) {
            if (rankItem == null) {
                continue;
            }
            TextView textView = new RichTextView(salesRankLayout.getContext());
            textView.setText(rankItem);
            salesRankLayout.addView(textView);
        }
        if (tagRowLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) tagRowLayout.getLayoutParams()).leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20);
        }

        return true;
    }

    /**
     * Shows feature tags limited to the screen width minus go_dimen_64; for example, a 1080 px
     * screen and a 96 px dimen give 984 px. A null or empty list hides the container.
     */
    public final void bindFeatureTags(GoodsPurchaseHeaderRvModel headerRvModel) {
        List<ItemFeatureTagEntity> itemFeatureTagList = headerRvModel.featureTags;
        if (itemFeatureTagList == null || CollectionUtils.isEmpty(itemFeatureTagList)) {
            featureTagContainer.setVisibility(GONE);
            return;
        }
        int maxWidth = CustomerSystemUtil.getScreenWidth(getContext()) - ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
        featureTagContainer.setVisibility(VISIBLE);
        featureTagContainer
                .setData(maxWidth, itemFeatureTagList, new FeatureTagContainerView.FeatureTagListener() {

                    @Override
                    public void setFeatureTagList(List<ItemFeatureTagEntity> featureTagList) {
                        List<String> tags = new ArrayList<>();
                        if (featureTagList != null) {
                            tags = featureTagContainer.serializeTagList(featureTagList);
                        }
                        if (featureTagTrackListener != null) {
                            featureTagTrackListener.onFeatureTagSw(tags);
                        }
                    }
                });
    }

    /**
     * The two adjust-price checks are mutually exclusive by style, and both require
     * adjustPriceType greater than zero.
     */
    public final boolean isOldAdjustPriceVisible(GoodsPurchaseHeaderRvModel goodsPurchaseHeaderRvModel) {
        return !GlobalContext.isGoStyle()
                && goodsPurchaseHeaderRvModel.adjustPriceType > 0;
    }

    public final boolean isNewAdjustPriceVisible(GoodsPurchaseHeaderRvModel goodsPurchaseHeaderRvModel) {
        return GlobalContext.isGoStyle()
                && goodsPurchaseHeaderRvModel.adjustPriceType > 0;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Ignores out-of-range positions and null items; for example, with 3 items only positions 0 to
     * 2 reach the listener.
     */
    public final void onTabExposed(TabGroup tabGroup, int position) {
        if (position >= 0 && position < tabGroup.items.size()) {
            if (tabGroup.items.get(position) == null) {
                return;
            }
            if (headerListener != null) {
                headerListener.onTabItemExposure(position, tabGroup.items.get(position));
            }
        }
    }

    /**
     * Same bounds and null checks as onTabExposed; the isChecked value is passed to the listener's
     * second argument.
     */
    public final void onTabSelectedItem(TabGroup tabGroup, int position, boolean isChecked, boolean isSelectSource) {
        if (position >= 0 && position < tabGroup.items.size()) {
            if (tabGroup.items.get(position) == null) {
                return;
            }
            if (headerListener != null) {
                headerListener.onTabItemSelected(position, isChecked, tabGroup.items.get(position));
            }
        }
    }

    /**
     * Picks the left and right price texts, the activity tag and the tag background, then pushes
     * them to the state bar in one chained call. The old adjust-price checks read the stored
     * headerModel, which bind sets before calling here, so the stored model and the parameter are
     * the same there.
     */
    public final void bindPurchaseTag(final GoodsPurchaseHeaderRvModel headerRvModel, GoodsItemState itemState, int adjustPriceIndex) {
        boolean bgVisible = false;
        // In the old adjust-price case, the background depends on an adjust original price being
        // present; otherwise it depends on the activity tag having content.
        if (isOldAdjustPriceVisible(headerModel)) {
            bgVisible = !TextUtils.isEmpty(headerRvModel.adjustOriginalPrice);
        } else if (headerRvModel.actTag != null) {
            bgVisible = !TextUtils.isEmpty(headerRvModel.actTag.content);
        }
        // In the old adjust-price case, the adjust icon is shown only when index 1 is selected; in
        // every other case it is always passed.
        String oldIconText = isOldAdjustPriceVisible(headerModel) ? (adjustPriceIndex == 1 ? headerRvModel.adjustPriceIcon : "") : headerRvModel.adjustPriceIcon;

        String iconTextLeft = "";
        String iconTextRight = "";
        GoodsPurchaseHeaderRvModel.ActTagModel actTagModel = null;
        // Case: New
        if (isAdjustPriceSelected(headerRvModel, adjustPriceIndex)) {
            iconTextLeft = headerRvModel.adjustPrice;
            iconTextRight = headerRvModel.adjustOriginalPrice;
            actTagModel = (headerRvModel.adjustActTag == null || TextUtils.isEmpty(headerRvModel.adjustActTag.content)) ? headerRvModel.actTag : headerRvModel.adjustActTag;
        }
        // Case: Old
        else {
            // Otherwise, with a special-price promotion, the left shows the special price and the
            // right the promotion price. With a plain promotion, the left shows the promotion
            // price and the right the original price, but only if priceIndex is at least 0.
            // Without a promotion, priceIndex at least 0 gives sale versus original; below 0 gives
            // the original price alone with an empty right side.
            actTagModel = headerRvModel.actTag;
            if (headerRvModel.hasPromotion) {
                if (headerRvModel.isSpecialPrice()) {
                    iconTextLeft = headerRvModel.specialPrice;
                } else {
                    iconTextLeft = headerRvModel.promotionPrice;
                }
            } else {
                if (headerRvModel.priceIndex >= 0) {
                    iconTextLeft = headerRvModel.salePrice;
                } else {
                    iconTextLeft = headerRvModel.originalPrice;
                }
            }

            if (headerRvModel.hasPromotion && headerRvModel.isSpecialPrice()) {
                iconTextRight = headerRvModel.promotionPrice;
            } else {
                if (headerRvModel.priceIndex >= 0) {
                    iconTextRight = headerRvModel.originalPrice;
                }
            }
        }

        // Tapping the activity tag opens the activity description only when actDesc exists and its
        // title is non-empty.
        stateBar.setActTagModel(actTagModel, itemState, new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsItemEntity.ActDesc actDesc = headerRvModel.actDesc;
                if (actDesc != null) {
                    if (TextUtils.isEmpty(actDesc.title)) {
                        return;
                    }
                    if (headerListener != null) {
                        headerListener.onPurchaseTagClick(headerRvModel.actDesc.title,
                                headerRvModel.actDesc.content,
                                headerRvModel.actDesc.buttonText
                        );
                    }
                }
            }
        }).setPriceInfo(iconTextLeft, iconTextRight, null, null, null);
    }

    /**
     * Shows the price of the item as chosen (its choices and amount), in cents of the item's
     * currency.
     */
    public void updatePrice(int totalPrice) {
        if (headerModel != null) {
            priceText.setText(LocalizationUtils.CurrencyUtils.getCurrency(totalPrice, headerModel.currency));
            priceText.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the animator that bind resets and gives offsets to, and that onLayout notifies.
     */
    public HeaderAnimator getHeaderAnimator() {
        return headerAnimator;
    }

    /**
     * The size is in pixels; extraLeftPadding replaces the hidden title's left padding rather than
     * adding to it.
     */
    public final void updateTitleTextSize(int titleTextSizeExpand, int extraLeftPadding) {
        hiddenTitleView.setPadding(extraLeftPadding, hiddenTitleView.getPaddingTop(),
                hiddenTitleView.getPaddingRight(), hiddenTitleView.getPaddingBottom());
        hiddenTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeExpand);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.scrollingChildHelper.hasNestedScrollingParent();
    }

    /**
     * Redraws only the purchase tag for a new adjust-price index. It needs a prior bind, and it
     * acts only in the old adjust-price case; otherwise it just logs why it did nothing.
     */
    public void refreshPurchaseTag(int currentItemPosition) {
        if (headerModel == null || itemState == null) {
            AppLogger.e(TAG, "mHeaderRvModel or mState is null");
        } else if (!isOldAdjustPriceVisible(headerModel)) {
            AppLogger.e(TAG, "not hit Adjust Price Experiment");
        } else {
            bindPurchaseTag(headerModel, itemState, currentItemPosition);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.scrollingChildHelper.isNestedScrollingEnabled();
    }

    /**
     * 上次购买打勾绑定
     */
    public final void bindLastPurchase(GoodsPurchaseHeaderRvModel goodsPurchaseHeaderRvModel) {
        final GoodsPurchaseHeaderRvModel.LastPurchaseModel lastPurchaseModel = goodsPurchaseHeaderRvModel.lastPurchase;
        if (lastPurchaseModel == null) {
            purchaseCheckLayout.setVisibility(GONE);
            // The click listener is cleared when hidden, so a reused view cannot toggle a stale
            // model.
            purchaseCheckLayout.setOnClickListener(null);
        } else {
            purchaseCheckLayout.setVisibility(VISIBLE);
            updateCheckIcon(lastPurchaseModel.isCheckedLastPurchase);
            purchaseCheckLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastPurchaseModel.isCheckedLastPurchase = !lastPurchaseModel.isCheckedLastPurchase;
                    updateCheckIcon(lastPurchaseModel.isCheckedLastPurchase);
                    if (headerListener != null) {
                        headerListener.onPurchasedCheckedClick(lastPurchaseModel.isCheckedLastPurchase);
                    }
                }
            });
        }
    }

    public final void updateCheckIcon(boolean isChecked) {
        checkIcon.setImageResource(isChecked ? R.drawable.customer_ic_goods_single_selected_new_sku_v2 : R.drawable.customer_ic_goods_single_unselected_new_sku_v2);
    }

    /**
     * Fills the whole header from one model. The animator is reset first, and the model and state
     * are stored before bindPurchaseTag, which reads them. topOfSets sums how far contentLayout is
     * pulled up, and marginTop how far infoLayout is pulled up; both are applied near the end.
     */
    public void bind(final GoodsPurchaseHeaderRvModel headerRvModel, TabGroup tabGroup, int adjustPriceIndex) {
        getHeaderAnimator().setOffset(0);
        // Item state is derived from the item, sold and shop business statuses together.
        final GoodsItemState itemState = GoodsDataHelper.getItemState(headerRvModel.itemStatus,
                headerRvModel.soldStatus, headerRvModel.shopBizStatus);

        this.headerModel = headerRvModel;
        this.itemState = itemState;

        if (GlobalContext.isGoStyle()) {
            // In Go style, a subtitle for any item not for sale is drawn in the quaternary
            // background colour.
            if (itemState != GoodsItemState.FOR_SALE) {
                subtitleText.setTextColor(getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            }
        }

        // Only branches that show the head image set topOfSets to go_dimen_64; later tags add to
        // it only when it is already non-zero, so without an image the offset stays 0.
        int topOfSets = 0;
        if (TextUtils.isEmpty(headerRvModel.headImgUrl)) {
            headImageUrl = "";
            imageMaskView.setVisibility(GONE);
            // Without a URL, states that need a placeholder show the default placeholder with 4dp
            // corners; otherwise Go style still shows its dish placeholder and default style hides
            // the image.
            if (GoodsDataHelper.needsPlaceholder(itemState)) {
                nameText.setVisibility(VISIBLE);
                headImage.setVisibility(VISIBLE);
                Context context = headImage.getContext();
                headImage.setImageDrawable(DrawableUtils.getRoundedDrawable(context, R.drawable.customer_skin_img_placeholder_x75,
                        DisplayUtils.dip2px(context, 4f)));
                topOfSets = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
            } else {
                nameText.setVisibility(VISIBLE);
                if (GlobalContext.isGoStyle()) {
                    headImage.setVisibility(VISIBLE);
                    Context context = headImage.getContext();
                    headImage.setImageDrawable(DrawableUtils.getRoundedDrawable(context, R.drawable.customer_img_go_dish_placeholder_75,
                            DisplayUtils.dip2px(context, 4f)));
                    topOfSets = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
                } else {
                    headImage.setVisibility(GONE);
                }
            }
        } else {
            nameText.setVisibility(VISIBLE);
            headImage.setVisibility(VISIBLE);
            headImageUrl = headerRvModel.headImgUrl;
            topOfSets = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
            // Loads the real head image centre-cropped behind a placeholder; the mask is hidden
            // whether the load fails or succeeds.
            FlyImageLoader.loadImage(headImage.getContext(), headerRvModel.headImgUrl)
                    .placeholder(DrawableUtils.getRoundedDrawable(headImage.getContext(), R.drawable.customer_skin_img_placeholder_x75, 0))
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(headImage.getContext(),
                            0, 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .listener(new ImageRequestListener() {
                        @Override
                        public boolean onException(@Nullable Exception ex, boolean isFirstResource) {
                            imageMaskView.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isMemoryCache) {
                            imageMaskView.setVisibility(GONE);
                            return false;
                        }
                    })
                    .into(headImage);

        }

        // Feature tags and the praise/sales rank row are exclusive: the switch decides which set
        // is shown, and the other is hidden.
        if (Const.ABConfigName.isItemTagSwitchOn()) {
            // 使用特征标签
            salesRankLayout.setVisibility(GONE);
            tagRowLayout.setVisibility(GONE);
            bindFeatureTags(headerRvModel);
        } else {
            // 使用销量排行标签或好评标签
            featureTagContainer.setVisibility(View.GONE);
            if (headerRvModel.goodsInfo != null) {
                tagRowLayout.setVisibility(VISIBLE);
                bindPraiseIcon(getContext(), headerRvModel);
            } else {
                tagRowLayout.setVisibility(GONE);
            }
            bindSalesRank(headerRvModel);
        }

        // A parity tag shows inline in the title in Go style, or as a separate detail tag
        // otherwise; only the separate form adds go_dimen_88 to the content offset.
        if (headerRvModel.parityTag != null && (Boolean.TRUE.equals(headerRvModel.parityTag.isParityTag) || Boolean.TRUE.equals(headerRvModel.parityTag.isNewParityTag))) {
            if (GlobalContext.isGoStyle()) {
                detailTagView.setVisibility(GONE);
                detailTagSpace.setVisibility(GONE);
                inTitleTagView.setVisibility(VISIBLE);
                inTitleTagView.setData(headerRvModel.parityTag, new InTitleGoodDetailTagView.InfoIconListener() {
                    @Override
                    public void onIconClick(@NonNull String content) {
                        if (headerListener != null) {
                            headerListener.onTagInfoIconClick(content, headerRvModel);
                        }
                    }

                    @Override
                    public void onTagSw() {
                        if (headerListener != null) {
                            headerListener.onParityTagSw(headerRvModel);
                        }
                    }
                });
            } else {
                inTitleTagView.setVisibility(GONE);
                detailTagView.setVisibility(VISIBLE);
                detailTagSpace.setVisibility(VISIBLE);
                detailTagView.setData(headerRvModel.parityTag, new GoodDetailTagView.InfoIconListener() {
                    @Override
                    public void onIconClick(@NonNull String content) {
                        if (headerListener != null) {
                            headerListener.onTagInfoIconClick(content, headerRvModel);
                        }
                    }

                    @Override
                    public void onTagSw() {
                        if (headerListener != null) {
                            headerListener.onParityTagSw(headerRvModel);
                        }
                    }
                });
                if (topOfSets != 0) {
                    topOfSets += ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_88);
                }
            }
        } else {
            detailTagView.setVisibility(GONE);
            detailTagSpace.setVisibility(GONE);
            inTitleTagView.setVisibility(GONE);
        }

        // In Go style the name gets a first-line leading margin equal to the inline tag's measured
        // width plus go_dimen_12, so the first line starts after the tag while wrapped lines start
        // at the left edge.
        if (GlobalContext.isGoStyle()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(headerRvModel.goodsName);
            int leftMargin = 0;
            if (inTitleTagView.getVisibility() == VISIBLE) {
                // The tag is measured with at most getMaxWidth() horizontally and a zero height
                // spec, which is UNSPECIFIED, because it may not have been laid out yet.
                inTitleTagView.measure(MeasureSpec.makeMeasureSpec(getMaxWidth(), MeasureSpec.AT_MOST), 0);
                leftMargin = inTitleTagView.getMeasuredWidth() + ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12);
            }
            ssb.setSpan(new LeadingMarginSpan.Standard(leftMargin, 0), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setText(ssb);
        } else {
            nameText.setText(headerRvModel.goodsName);
        }
        // The hidden title holds the plain name and starts fully transparent.
        hiddenTitleView.setText(headerRvModel.goodsName);
        hiddenTitleView.setAlpha(0f);

        // Combo details are used only outside Go style. The image mark visibility is set here, and
        // bindComboInfo may then change it again when its load fails or finishes.
        final boolean isExistComboInfo = headerRvModel.comboInfo != null && !GlobalContext.isGoStyle();
        boolean imageMarkVisibility = !TextUtils.isEmpty(headImageUrl)
                && isExistComboInfo
                && !TextUtils.isEmpty(headerRvModel.comboInfo.imgMark);

        portionLayout.setVisibility(isExistComboInfo ? VISIBLE : GONE);
        imageMarkView.setVisibility(imageMarkVisibility ? VISIBLE : GONE);
        // 组合套餐
        if (isExistComboInfo) {
            bindComboInfo(headerRvModel.comboInfo);
        }

        // 绑定商品优惠价格信息
        if (TextUtils.isEmpty(headerRvModel.price) && CollectionUtils.isEmpty(headerRvModel.priceLabels)) {
            priceText.setVisibility(GONE);
        } else {
            if (CollectionUtils.isEmpty(headerRvModel.priceLabels)) {
                priceText.setText(headerRvModel.price);
                priceText.setVisibility(VISIBLE);
            } else {
                if (BusinessDataHelper.isNewPriceStyle()) {
                    if (GlobalContext.isGoStyle()) {
                        bindPriceTextNormal(headerRvModel);
                    } else {
                        bindPriceTextBold(headerRvModel);
                    }
                } else {
                    bindPriceTextLegacy(headerRvModel);
                }
            }
        }

        // 商详购买标签
        bindPurchaseTag(headerRvModel, itemState, adjustPriceIndex);

        // 规格选择文案
        if (headerRvModel.showSpecSelection && !TextUtils.isEmpty(headerRvModel.specSelectionDesc)) {
            specSelectionLayout.setVisibility(VISIBLE);
            specSelectionText.setText(headerRvModel.specSelectionDesc);
            if (GlobalContext.isGoStyle()) {
                GOFontUtils.INSTANCE.setTypeFace(specSelectionText, 1);
            } else {
                GOFontUtils.INSTANCE.setTypeFace(specSelectionText, 2);
            }
            OmegaTracker.Builder.create("sailing_c_x_specselection_text_sw")
                    .addEventParam("shop_id", headerRvModel.shopId)
                    .addEventParam("shop_biz_status", headerRvModel.shopBizStatus)
                    .addEventParam("item_id", headerRvModel.itemId)
                    .build().track();
        } else {
            specSelectionLayout.setVisibility(GONE);
        }

        // 头图标签,高优先级
        int marginTop = 0;
        if (headerRvModel.topTag != null && !StringUtils.isEmpty(headerRvModel.topTag.getContent())) {
            // 头图标签
            ribbonLayout.setVisibility(GONE);
            superScriptLayout.setVisibility(VISIBLE);
            FlyImageLoader.loadImage(getContext(), headerRvModel.topTag.getImgUrl())
                    .placeholder(R.drawable.customer_ic_sku_top_tag)
                    .into(superScriptImage);
            superScriptText.setText(headerRvModel.topTag.getContent());
            marginTop = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_57);
            if (topOfSets != 0) {
                topOfSets += ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_57);
            }
        } else {
            superScriptLayout.setVisibility(GONE);
            // Ribbons are shown only when the first entry is non-null; tracking uses that first
            // entry, with null ids replaced by empty strings.
            if (headerRvModel.ribbons != null && !headerRvModel.ribbons.isEmpty() && headerRvModel.ribbons.get(0) != null) {
                // 折扣标签
                ribbonLayout.setVisibility(VISIBLE);
                ribbonLayout.setData(headerRvModel.ribbons);
                String activityId = headerRvModel.ribbons.get(0).getActivityId() == null ? "" : headerRvModel.ribbons.get(0).getActivityId();
                String type = headerRvModel.ribbons.get(0).getType() == null ? "" : headerRvModel.ribbons.get(0).getType();
                OmegaTracker.Builder.create("sailing_c_x_specselection_discount_sw")
                        .addEventParam("activity_id", activityId)
                        .addEventParam("item_id", headerRvModel.itemId)
                        .addEventParam("shop_id", headerRvModel.shopId)
                        .addEventParam("type", type)
                        .build().track();
                if (topOfSets != 0) {
                    topOfSets += ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_60);
                }
                marginTop = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_60);
            } else {
                ribbonLayout.setVisibility(GONE);
            }
        }

        // The animator is told there is an offset only when topOfSets is positive.
        getHeaderAnimator().setAnimateAlpha(topOfSets > 0);
        ConstraintLayout.LayoutParams infoLayoutLP = (ConstraintLayout.LayoutParams) infoLayout.getLayoutParams();
        // Both margins are negative, which pulls infoLayout and contentLayout upward by the
        // amounts gathered above.
        infoLayoutLP.topMargin = -marginTop;
        infoLayout.setLayoutParams(infoLayoutLP);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // 动画下移距离
        layoutParams.topMargin = -topOfSets;
        contentLayout.setLayoutParams(layoutParams);
        legacyTagText.setVisibility(GONE);
        // Both branches reset the RecyclerView bottom margin; only the bottom padding differs,
        // rf_dimen_8 when the model asks for it and go_dimen_0 otherwise.
        if (headerRvModel.needBottomPadding) {
            if (getLayoutParams() != null && getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) getLayoutParams()).bottomMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0);
            }
            setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_8));
        } else {
            if (getLayoutParams() != null && getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) getLayoutParams()).bottomMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0);
            }
            setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0));
        }

        // 绑定上次购买勾选
        bindLastPurchase(headerRvModel);
        // 绑定头图下tab
        bindTabs(tabGroup);
    }

    /**
     * Hides the tab strip for a null or empty group. Otherwise the adapter reads tabGroup.items
     * each time it is asked, creates a new BusinessBinderLogic view per tab, and routes exposure
     * and selection through the bounds-checked handlers above.
     */
    public final void bindTabs(final TabGroup tabGroup) {
        if (tabGroup == null || CollectionUtils.isEmpty(tabGroup.items)) {
            tabLayout.setVisibility(GONE);
            tabContainer.setVisibility(GONE);
        } else {
            tabLayout.setVisibility(VISIBLE);
            tabContainer.setVisibility(VISIBLE);
            tabLayout.setTabAdapter(new TabAdapter<TabItem>() {
                @Override
                public List<TabItem> getData() {
                    return tabGroup.items;
                }

                @Override
                public int getItemCount() {
                    return tabGroup.items == null ? 0 : tabGroup.items.size();
                }

                @Override
                public TabItemView<TabItem> getItemView(int type) {
                    return new TabItemView<>(GoodsSkuHeaderView.this.getContext());
                }
            });
            tabLayout.setOnTabExposureListener(position -> onTabExposed(tabGroup, position));
            tabLayout.setOnTabSelectedListener((position, changed, isCallback) -> onTabSelectedItem(tabGroup, position, changed, isCallback));
        }
    }

    /**
     * Selects a tab by position; the tabLayout null check only matters if this is called before
     * init finishes.
     */
    public void selectTab(final int position) {
        if (tabLayout != null) {
            tabLayout.selectTab(position);
        }
    }

    /**
     * True only in the old adjust-price case with index 1 selected.
     */
    public final boolean isAdjustPriceSelected(GoodsPurchaseHeaderRvModel goodsPurchaseHeaderRvModel, int adjustPriceIndex) {
        return isOldAdjustPriceVisible(goodsPurchaseHeaderRvModel) && adjustPriceIndex == 1;
    }

    @SuppressLint("FallThrough")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                this.startNestedScroll(2);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX();
                float dy = ev.getY();
                float offDy = Math.abs(dy - touchDownY);
                if (offDy > touchSlop) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.stopNestedScroll();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getHeaderAnimator().setNeedsRemeasure(true);
    }

    @SuppressLint("FallThrough")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                this.startNestedScroll(2);
                break;
            case MotionEvent.ACTION_MOVE:
                this.dispatchNestedPreScroll((int) (touchDownX - event.getX()), (int) (touchDownY - event.getY()), this.consumedScroll, this.offsetInWindow);
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDownX = 0;
                touchDownY = 0;
                this.stopNestedScroll();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Replaces any earlier tracking listener; null turns tag reporting off.
     */
    public void setFeatureTagTrackListener(OnFeatureTagTrack featureTagTrackListener) {
        this.featureTagTrackListener = featureTagTrackListener;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.scrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Replaces any earlier header listener; every callback site checks for null, so null turns all
     * callbacks off.
     */
    public void setOnHeaderListener(OnHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.scrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.scrollingChildHelper.stopNestedScroll();
    }

    /**
     * Callback for the serialized feature tags shown by the container.
     */
    public interface OnFeatureTagTrack {

        void onFeatureTagSw(List<String> featureTagList);
    }

    /**
     * Callbacks for user actions and displays in the header. onCloseClick always receives null
     * from this view, and onHeadImgClick receives the placeholder drawable that Go style shows.
     */
    public interface OnHeaderListener {

        void onHeadImgClick(String headImageUrl, int placeholderResId);

        void onShareClick();

        void onTabItemExposure(int posistion, TabItem tabItem);

        void onTabItemSelected(int position, boolean isCallback, TabItem tabItem);

        void onPurchasedCheckedClick(boolean isClickCheck);

        void onPurchaseTagClick(String title, String content, String buttonText);

        void onCloseClick(Bundle bundle);

        void onTagInfoIconClick(String icon, GoodsPurchaseHeaderRvModel headerRvModel);

        void onParityTagSw(GoodsPurchaseHeaderRvModel headerRvModel);
    }
}
