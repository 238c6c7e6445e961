/*
 * Binds one sub-item row of a goods purchase list to a recycled view holder, and lets the user
 * either step a quantity or pick an option that opens a multi-level page. bind fills the name, the
 * collapsible description, the additional price, the background and the padding, then calls six
 * handlers in a fixed order. handlePriceLayout reads the stepper and icon visibilities that
 * handleSelectionAction has just set. Taps change the shared item model (amount, selection) at
 * once, then report through onSelectionStateChanged 300 ms later on the UI thread. When
 * GlobalContext.isBrazil() is true, the row uses a different layout, different backgrounds,
 * Brazil-only padding and fewer typeface changes on the price.
 */
package com.didi.soda.goodsV2.binder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.utils.GOFontUtils;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.rfusion.utils.RFDisplayUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.base.binder.AbstractComponentLogicUnit;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.util.ClickUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan;
import com.didi.soda.customer.foundation.util.DpSizeSpan;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.StringUtils;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.goodsV2.GoodsMultiLevelContainerViewNewSku;
import com.didi.soda.customer.widget.goodsV2.stepper.GoodsQuantityAnimNewSkuStepper;
import com.didi.soda.customer.widget.goodsV2.stepper.StepperClickListener;
import com.didi.soda.goodsV2.binder.logic.SubItemBinderLogic;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.goodsV2.widgets.GoodFixLoadImage;
import com.didi.soda.goodsV2.widgets.GoodItemTagLayout;

import java.util.List;

import subitem.SubItemActionListener;

import com.didi.soda.customer.base.binder.BaseBinder;

/**
 * A row is bound only when its model is a GoodsPurchaseSubItemRvModel (bindDataType) and
 * extraCanBindCondition returns true, which depends only on the model's canBind flag.
 */
public abstract class AbstractGoodsSelectAmountSubItemNewSkuBinder extends BaseBinder<SubItemBinderLogic, GoodsPurchaseSubItemRvModel, AbstractGoodsSelectAmountSubItemNewSkuBinder.ViewHolder> implements SubItemActionListener {
    public AbstractGoodsSelectAmountSubItemNewSkuBinder(AbstractComponentLogicUnit unit) {
        super(unit);
    }

    @Override
    public Class<GoodsPurchaseSubItemRvModel> bindDataType() {
        return GoodsPurchaseSubItemRvModel.class;
    }

    @Override
    public void bind(final ViewHolder holder, final GoodsPurchaseSubItemRvModel item) {
        // Two callbacks that let the stepper move the price label relative to itself.
        // resetStepperToPriceLayout puts the price beside the stepper, and
        // updateStepperToPriceLayout puts the price at the top-right with the stepper below it.
        // The stepper decides when to call each one.
        GoodsQuantityAnimNewSkuStepper.AdjustStepperToPriceListener priceListener = new GoodsQuantityAnimNewSkuStepper.AdjustStepperToPriceListener() {
            @Override
            public void resetStepperToPriceLayout() {
                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning the live constraints keeps every other view's placement; only the edges
                // cleared below are rewritten.
                constraintSet.clone(holder.contentLayout);
                // Each edge is cleared before it is reconnected, so an anchor left from the other
                // layout mode cannot survive.
                constraintSet.clear(holder.mGoodsStepper.getId(), ConstraintSet.TOP);
                constraintSet.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                constraintSet.clear(holder.mAdditionalPrice.getId(), ConstraintSet.TOP);
                constraintSet.clear(holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM);
                constraintSet.clear(holder.mAdditionalPrice.getId(), ConstraintSet.END);
                constraintSet.connect(holder.mAdditionalPrice.getId(), ConstraintSet.TOP, holder.mGoodsStepper.getId(), ConstraintSet.TOP);
                constraintSet.connect(holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM, holder.mGoodsStepper.getId(), ConstraintSet.BOTTOM);
                // The price's end joins the stepper's start with a go_dimen_12 gap. Because its
                // top and bottom join the stepper's top and bottom, the price sits to the left of
                // the stepper and is centred on it vertically.
                constraintSet.connect(holder.mAdditionalPrice.getId(), ConstraintSet.END, holder.mGoodsStepper.getId(), ConstraintSet.START, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12));

                // Without applyTo the cloned set is only a copy, and the view keeps its old
                // constraints.
                constraintSet.applyTo(holder.contentLayout);
            }

            @Override
            public void updateStepperToPriceLayout() {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(holder.contentLayout);

                constraintSet.clear(holder.mAdditionalPrice.getId(), ConstraintSet.TOP);
                constraintSet.clear(holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM);
                // The price's bottom is cleared and not reconnected, so the price is held only by
                // its top and its end against the parent.
                constraintSet.clear(holder.mAdditionalPrice.getId(), ConstraintSet.END);

                constraintSet.connect(holder.mAdditionalPrice.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                constraintSet.connect(holder.mAdditionalPrice.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0));

                constraintSet.clear(holder.mGoodsStepper.getId(), ConstraintSet.TOP);

                // This branch matches the case where handleSelectionAction shows the "each" view.
                // Example: an enabled row with price 150 and amount 3 hangs the stepper below the
                // "each" view. Price 150 with amount 1, or a disabled priced row, hangs it below
                // the price. Price 0 pins it to the parent top.
                if (item.selectionState != GoodsPurchaseSubItemRvModel.SelectionState.DISABLED && item.price > 0 && item.getAmount() >= 2) {
                    constraintSet.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP, holder.mEachView.getId(), ConstraintSet.BOTTOM, ResourceUtils.getDimensionPixelSize(R.dimen.customer_goods_binder_stepper_margin_top_to_each));
                } else if (item.price > 0) {
                    constraintSet.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP, holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM, ResourceUtils.getDimensionPixelSize(R.dimen.customer_goods_binder_stepper_margin_top_to_each));
                } else {
                    constraintSet.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                }

                constraintSet.applyTo(holder.contentLayout);
            }
        };
        holder.mSubItemName.setText(item.name);

        // The description has two forms: a one-line container with an arrow, and a full text that
        // ends in an up-arrow glyph. Tapping one form swaps it for the other.
        if (TextUtils.isEmpty(item.desc)) {
            holder.mSubItemDesc.setVisibility(View.GONE);
            holder.descSingleLineContainer.setVisibility(View.GONE);
        } else {
            // Expanding works only while the arrow is visible, that is, when the text needs more
            // than one line. A short description therefore never switches.
            holder.descSingleLineContainer.setOnClickListener(v -> {
                if (holder.mSubItemArrowSingleLine.getVisibility() == View.VISIBLE) {
                    holder.descSingleLineContainer.setVisibility(View.GONE);
                    holder.mSubItemDesc.setVisibility(View.VISIBLE);
                }
            });
            // Tapping the expanded text always collapses it back to the one-line form.
            holder.mSubItemDesc.setOnClickListener(v -> {
                holder.descSingleLineContainer.setVisibility(View.VISIBLE);
                holder.mSubItemDesc.setVisibility(View.GONE);
            });

            holder.mSubItemDesc.setText(createArrowImageSpanString(item.desc, holder.mSubItemDesc.getContext()));
            holder.mSubItemDescSingleLine.setText(item.desc);
            // Every bind starts collapsed, so an expanded state left on a recycled holder is
            // discarded.
            holder.descSingleLineContainer.setVisibility(View.VISIBLE);
            holder.mSubItemDesc.setVisibility(View.GONE);
            holder.mSubItemArrowSingleLine.setVisibility(View.VISIBLE);
            // Lifts any limit of 1 left by a previous bind. getTextViewLines measures the full
            // text with its own StaticLayout whatever this setting is.
            holder.mSubItemDescSingleLine.setMaxLines(Integer.MAX_VALUE);
            // Measures against the fixed go_dimen_440 width instead of the view's laid-out width,
            // so the answer is ready during bind. One line or fewer hides the arrow; more lines
            // clip to one line and show the arrow.
            if (getTextViewLines(holder.mSubItemDescSingleLine, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_440)) <= 1) {
                holder.mSubItemArrowSingleLine.setVisibility(View.GONE);
            } else {
                holder.mSubItemDescSingleLine.setMaxLines(1);
                holder.mSubItemArrowSingleLine.setVisibility(View.VISIBLE);
            }
        }
        // A positive price shows as "+" followed by the localized currency string. A price of zero
        // or below hides the label.
        if (item.price > 0) {
            holder.mAdditionalPrice.setVisibility(View.VISIBLE);
            holder.mAdditionalPrice.setText("+" + (LocalizationUtils.CurrencyUtils.getCurrency(item.price, item.currency)));
        } else {
            holder.mAdditionalPrice.setVisibility(View.GONE);
        }

        //最后一项 且 组合商品子项 使用包含底部圆角的布局
        if (item.isLastItem) {
            // Four backgrounds in total, chosen by whether the row is last and by region, so a
            // recycled holder always gets the right one.
            if (GlobalContext.isBrazil()) {
                holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_content_combo_bottom_new_sku_br);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_content_combo_bottom_new_sku);
            }
        } else {
            if (GlobalContext.isBrazil()) {
                holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku_br);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku);
            }
        }

        // 第一项
        if (GlobalContext.isBrazil()) {
            // Brazil only: top padding is 16 on the first row and 24 otherwise; bottom padding is
            // 44 on the last row and 24 otherwise. Left and right padding are kept. In other
            // regions the padding stays as inflated.
            int pt = item.isFirstItem ? ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16) : ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
            int pb = item.isLastItem ? ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_44) : ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);

            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), pt, holder.itemView.getPaddingRight(), pb);
        }

        // The order matters. handleSelectionAction sets the visibility of the stepper and the
        // selection icon, and handlePriceLayout reads those visibilities to choose the price
        // anchor.
        handleSelectionAction(holder, item, priceListener);
        handleTextStyle(holder.mSubItemName.getContext(), holder, item);
        handleImgAlpha(holder, item);
        handleMultiLevelContainer(holder, item);
        handTagAndHeaderImage(holder, item);
        handlePriceLayout(holder, item);
    }


    /**
     * Builds the expanded description: the text in the normal typeface and gray, then the blank
     * string resource, then the up-arrow glyph in the icon typeface at 16 dp in the same gray. A
     * null or empty description gives an empty builder. bind calls this only with non-empty text.
     */
    private SpannableStringBuilder createArrowImageSpanString(String pDesc, Context context) {
        if (StringUtils.isEmpty(pDesc)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder resultSpannableText = new SpannableStringBuilder();
        //描述文案
        SpannableString descSpannableStr = new SpannableString(pDesc);
        Typeface typeface = ServiceLocator.getService(IToolsService.class).getTypeface(IToolsService.FontType.NORMAL);
        descSpannableStr.setSpan(new CustomTypefaceSpan(typeface), 0, pDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descSpannableStr.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.customer_color_89898C)), 0, descSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        resultSpannableText.append(descSpannableStr);

        //箭头图标
        SpannableString arrowSpannable = new SpannableString(ResourceUtils.getString(com.didi.go_design.R.string.go_icon_up3_outlined));
        // The arrow string resource renders as an arrow only under the icon font typeface, so that
        // span covers the whole glyph.
        Typeface iconTypeface = GOFontUtils.INSTANCE.getIconTypeface(context);
        arrowSpannable.setSpan(new CustomTypefaceSpan(iconTypeface), 0, arrowSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        arrowSpannable.setSpan(new DpSizeSpan(16), 0, arrowSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        arrowSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.customer_color_89898C)), 0, arrowSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        resultSpannableText.append(ResourceUtils.getString(R.string.customer_global_blank));
        resultSpannableText.append(arrowSpannable);

        return resultSpannableText;
    }

    /**
     * Hides the header image when headImg is empty, otherwise shows it and loads it through
     * GoodFixLoadImage. Only the first tag is shown, and a tag-show tracking call fires on every
     * bind that has tags, including rebinds of the same row.
     */
    private void handTagAndHeaderImage(final ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (TextUtils.isEmpty(item.headImg)) {
            holder.heanderImageView.setVisibility(View.GONE);
        } else {
            Context context = holder.heanderImageView.getContext();
            holder.heanderImageView.setVisibility(View.VISIBLE);
            GoodFixLoadImage.load(context, item.headImg, holder.heanderImageView, 0, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24));
        }

        List<GoodsSubItemEntity.ItemTagEntity> itemTagEntities = item.tags;
        if (itemTagEntities != null && itemTagEntities.size() > 0) {
            GoodsSubItemEntity.ItemTagEntity itemTagEntity = item.tags.get(0);
            holder.tagLayout.setData(itemTagEntity);

            trackRecommondTagShow(item.contentId, item.subItemId);
        } else {
            // Passing null clears a tag left on a recycled holder.
            holder.tagLayout.setData(null);
        }
    }

    /**
     * Disabled rows dim the header image to half opacity. Other rows reset it to full, because the
     * holder may carry the dimmed value.
     */
    private void handleImgAlpha(final ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.heanderImageView.setAlpha(0.5f);
        } else {
            holder.heanderImageView.setAlpha(1f);
        }
    }

    /**
     * A disabled row paints all six texts in one quaternary color. An enabled row sets the name
     * and price to a fixed dark color and the description to a grey. It restores the other three
     * views to the colors captured in the ViewHolder constructor, because this method has no fixed
     * resource color for them.
     */
    private void handleTextStyle(Context context, final ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemDescSingleLine.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemArrowSingleLine.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mEachView.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
        } else {
            holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
            holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            holder.mSubItemDescSingleLine.setTextColor(holder.mDefaultDescSingleLineColor);
            holder.mSubItemArrowSingleLine.setTextColor(holder.mDefaultArrowSingleLineColor);
            holder.mEachView.setTextColor(holder.mDefaultEachColor);
        }
    }

    /**
     * Multi-level choices are loaded whenever the list is non-empty, but the container is visible
     * only when the row is SELECTED. A null item or an empty list hides it.
     */
    private void handleMultiLevelContainer(final ViewHolder holder, final GoodsPurchaseSubItemRvModel item) {
        if (item != null && !(CollectionUtils.isEmpty(item.multiLevelItems))) {
            holder.mMultiLeveContainer.setDate(item.multiLevelItems);
            if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                holder.mMultiLeveContainer.setVisibility(View.VISIBLE);
            } else {
                holder.mMultiLeveContainer.setVisibility(View.GONE);
            }
        } else {
            holder.mMultiLeveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the selection icon as the anchor if it is visible, otherwise the stepper if that is
     * visible. When the stepper is the anchor, the price is left to the priceListener callbacks.
     * Otherwise the price's top and bottom are tied to the anchor so they share a vertical centre.
     */
    private void handlePriceLayout(final ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        View anchorView;
        if (holder.mSelectionIv.getVisibility() == View.VISIBLE) {
            anchorView = holder.mSelectionIv;
        } else if (holder.mGoodsStepper.getVisibility() == View.VISIBLE) {
            anchorView = holder.mGoodsStepper;
        } else {
            anchorView = null;
        }
        // 非stepper时，价格与选择图标垂直对齐
        if (!(anchorView instanceof GoodsQuantityAnimNewSkuStepper)) {
            ViewGroup.LayoutParams priceParams = holder.mAdditionalPrice.getLayoutParams();
            if (priceParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) priceParams;
                constraintParams.topToTop = anchorView.getId();
                constraintParams.bottomToBottom = anchorView.getId();
                holder.mAdditionalPrice.setLayoutParams(priceParams);
            }
        }
        ViewGroup.LayoutParams contentParams = holder.contentLayout.getLayoutParams();
        if (contentParams instanceof ConstraintLayout.LayoutParams) {
            // Both branches unset the content's bottom constraint, so its height follows its
            // children rather than the parent's bottom.
            if (TextUtils.isEmpty(item.headImg)) {
                ((ConstraintLayout.LayoutParams) contentParams).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                ((ConstraintLayout.LayoutParams) contentParams).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                // Example width: a 1080 px screen with rf_dimen_32 at 96 px gives 1080 - 192 = 888
                // px. The row is measured at exactly that width with an unspecified height.
                int width = RFDisplayUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32) * 2;
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.contentLayout.getMeasuredHeight();
                holder.heanderImageView.getMeasuredHeight();
            }
        }
    }

    /**
     * Decides how taps work. Disabled rows block adding and clear the click listeners; they show a
     * disabled arrow if the row has a sub level, otherwise a stepper that ignores taps. Enabled
     * rows show an icon (with a sub level) or a live stepper (without one).
     */
    private void handleSelectionAction(final ViewHolder holder, final GoodsPurchaseSubItemRvModel item, final GoodsQuantityAnimNewSkuStepper.AdjustStepperToPriceListener listener) {
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            item.setAddEnabled(false);
            holder.itemView.setOnClickListener(null);
            holder.mSelectionIv.setOnClickListener(null);
            if (item.hasSubLevel) {
                holder.mSelectionIv.setImageResource(R.drawable.customer_ic_goods_multiple_selection_arrow_disabled_new_sku);
                // INVISIBLE keeps the stepper's size in the ConstraintLayout, so constraints that
                // refer to it still resolve. GONE would collapse it.
                holder.mGoodsStepper.setVisibility(View.INVISIBLE);
                holder.mSelectionIv.setVisibility(View.VISIBLE);
            } else {
                holder.mGoodsStepper.bindWithListener(item.getStepperModel(), listener);
                // A null listener means a stepper tap cannot change the amount, and it drops the
                // listener a recycled holder may still carry.
                holder.mGoodsStepper.setGoodsStepperListener(null);
                holder.mGoodsStepper.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setVisibility(View.GONE);
            }
            holder.mEachView.setVisibility(View.GONE);
        } else {
            item.setAddEnabled(!item.isAddDisabled);
            // Example: price 200 with amount 2 shows the "each" label; amount 1 or price 0 hides
            // it.
            if ((item.price > 0) && (item.getAmount() >= 2)) {
                holder.mEachView.setVisibility(View.VISIBLE);
            } else {
                holder.mEachView.setVisibility(View.GONE);
            }

            // The row listener is always replaced, so a recycled holder keeps no stale callback.
            // Only sub-level rows react, by opening the multi-level page.
            holder.itemView.setOnClickListener(v -> {
                if (item.hasSubLevel) {
                    getBinderLogic().openMultiLevelPage(item);
                }
            });

            if (item.hasSubLevel) {
                // An UNSELECTED row shows the arrow icon, and any other enabled state shows the
                // selected icon. Outside Brazil the price is bold unless the row is unselected.
                holder.mSelectionIv.setImageResource(item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED ? R.drawable.customer_ic_goods_multiple_unselected_arrow_new_sku : R.drawable.customer_ic_goods_single_selected_new_sku);
                if (!GlobalContext.isBrazil()) {
                    ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice, item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED ? IToolsService.FontType.NORMAL : IToolsService.FontType.BOLD);
                }
                holder.mGoodsStepper.setVisibility(View.INVISIBLE);
                holder.mSelectionIv.setVisibility(View.VISIBLE);

                // On an unselected row, the icon tap opens the multi-level page. On any other row
                // it unselects the item at once, sets the price font to normal, and reports false
                // 300 ms later.
                holder.mSelectionIv.setOnClickListener(v -> {
                    if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                        if (item.hasSubLevel) {
                            getBinderLogic().openMultiLevelPage(item);
                        }
                    } else {
                        item.unselect();
                        ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
                        // The model has already changed before this post, so the delayed callback
                        // sees the unselected state.
                        UiThreadHandler.postDelayed(() -> {
                            onSelectionStateChanged(item.contentId, item.subItemId, false);
                        }, 300);
                    }
                });
            } else {
                holder.mGoodsStepper.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setVisibility(View.GONE);
                // Binding with priceListener lets the stepper move the price between the two
                // layouts defined in bind.
                holder.mGoodsStepper.bindWithListener(item.getStepperModel(), listener);
                if (!GlobalContext.isBrazil()) {
                    // Outside Brazil the price is bold while the stepper count is above zero, and
                    // normal at zero.
                    ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice, item.getStepperModel().count > 0 ? IToolsService.FontType.BOLD : IToolsService.FontType.NORMAL);
                }
                holder.mGoodsStepper.setGoodsStepperListener(new StepperClickListener() {
                    @Override
                    public void onAddClick() {
                        // Guards run in order: add disabled, a fast double click, then
                        // canSubItemSelected refusing this content id. Any of them makes the tap a
                        // no-op. A sub-level row with no multi-level choice opens the page;
                        // otherwise the amount goes up.
                        if (item.isAddDisabled) {
                            return;
                        }
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (!canSubItemSelected(item.contentId)) {
                            return;
                        }
                        if (item.hasSubLevel && !item.hasSelectedMultiLevel()) {
                            getBinderLogic().openMultiLevelPage(item);
                        } else {
                            selectSubItem(holder, item);
                            if (!GlobalContext.isBrazil()) {
                                ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice, IToolsService.FontType.BOLD);
                            }
                        }
                    }

                    @Override
                    public void onSubtractClick() {
                        // The stepper is rebound right after the decrement, so it shows the new
                        // count before the delayed report.
                        item.decreaseAmount();
                        holder.mGoodsStepper.bind(item.getStepperModel());
                        boolean needUpdatePrice = true;

                        // Example: amount 2 to 1 stays selected; amount 1 to 0 unselects the row
                        // and makes the price font normal.
                        if (item.getAmount() > 0) {
                            item.setSelected(true);
                        } else {
                            // 已移除
                            item.unselect();
                            ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
                        }

                        // The flag passed on becomes false once getSelectedTotal returns zero or
                        // less; otherwise it stays true.
                        needUpdatePrice = item.getSelectedTotal() <= 0 ? false : needUpdatePrice;

                        // The lambda needs an effectively final copy of the flag.
                        boolean finalNeedUpdatePrice = needUpdatePrice;
                        UiThreadHandler.postDelayed(() -> {
                            onSelectionStateChanged(item.contentId, item.subItemId, finalNeedUpdatePrice);
                        }, 300);
                    }
                });
            }
        }
    }

    /**
     * Counts the lines the current text would need: it subtracts the horizontal padding from
     * maxWidth and lays the text out with the view's paint, a spacing multiplier of 1.0, no extra
     * spacing and no include-padding. Example: maxWidth 440 with 10 px padding on each side wraps
     * at 420 px.
     */
    public static int getTextViewLines(TextView textView, int maxWidth) {
        int contentWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        StaticLayout myStaticLayout = new StaticLayout(
                textView.getText(), textView.getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false
        );
        return myStaticLayout.getLineCount();
    }

    /**
     * Picks the Brazil or default layout. Both must contain every id that ViewHolder looks up.
     */
    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        final View rootView;
        if (GlobalContext.isBrazil()) {
            rootView = inflater.inflate(R.layout.customer_binder_goods_purchase_select_amount_subitem_new_sku_br, parent, false);
        } else {
            rootView = inflater.inflate(R.layout.customer_binder_goods_purchase_select_amount_subitem_new_sku, parent, false);
        }

        return new ViewHolder(rootView);
    }

    /**
     * Raises the amount, rebinds the stepper and marks the row selected. It reports true 300 ms
     * later, after the model change.
     */
    private void selectSubItem(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        item.increaseAmount();
        holder.mGoodsStepper.bind(item.getStepperModel());
        item.setSelected(true);
        UiThreadHandler.postDelayed(() -> {
            onSelectionStateChanged(item.contentId, item.subItemId, true);
        }, 300);
    }

    @Override
    public boolean extraCanBindCondition(GoodsPurchaseSubItemRvModel item) {
        return item.canBind;
    }

    @Override
    @NonNull
    public SubItemBinderLogic onCreateBinderLogic() {
        return new SubItemBinderLogic();
    }

    /**
     * Looks up every row view once per inflated layout, and keeps the colors that handleTextStyle
     * restores on enabled rows.
     */
    public static class ViewHolder extends ItemViewHolder<GoodsPurchaseSubItemRvModel> {
        GoodItemTagLayout tagLayout;
        ImageView heanderImageView;
        TextView mSubItemName;
        TextView mSubItemDesc;
        TextView mEachView;
        TextView mAdditionalPrice;
        ImageView mSelectionIv;
        GoodsQuantityAnimNewSkuStepper mGoodsStepper;
        GoodsMultiLevelContainerViewNewSku mMultiLeveContainer;
        ConstraintLayout contentLayout;
        ConstraintLayout descSingleLineContainer;
        TextView mSubItemDescSingleLine;
        GOIconView mSubItemArrowSingleLine;
        ColorStateList mDefaultDescSingleLineColor;
        ColorStateList mDefaultArrowSingleLineColor;
        ColorStateList mDefaultEachColor;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tagLayout = itemView.findViewById(R.id.customer_ll_goods_sub_item_tag);
            this.heanderImageView = itemView.findViewById(R.id.customer_iv_goods_sub_item_img_view);
            this.contentLayout = itemView.findViewById(R.id.customer_iv_goods_sub_item_content_layout);
            this.mSubItemName = itemView.findViewById(R.id.customer_tv_goods_sub_item_name);
            this.mSubItemDesc = itemView.findViewById(R.id.customer_tv_goods_sub_item_desc);
            this.mAdditionalPrice = itemView.findViewById(R.id.customer_tv_goods_sub_item_additional_price);
            this.mEachView = itemView.findViewById(R.id.customer_tv_goods_sub_item_each);
            this.mGoodsStepper = itemView.findViewById(R.id.customer_custom_stepper);
            this.mSelectionIv = itemView.findViewById(R.id.customer_iv_goods_sub_item_select_icon);
            this.mMultiLeveContainer = itemView.findViewById(R.id.customer_custom_subitem_multi_level_container);
            this.descSingleLineContainer = itemView.findViewById(R.id.customer_tv_goods_sub_item_desc_single_line_container);
            this.mSubItemDescSingleLine = itemView.findViewById(R.id.customer_tv_goods_sub_item_desc_single_line);
            this.mSubItemArrowSingleLine = itemView.findViewById(R.id.customer_tv_goods_sub_item_arrow_single_line);
            // These colors are read right after inflation, before any bind can paint a row
            // disabled, so they hold the layout's own colors.
            this.mDefaultDescSingleLineColor = mSubItemDescSingleLine.getTextColors();
            this.mDefaultArrowSingleLineColor = mSubItemArrowSingleLine.getTextColors();
            this.mDefaultEachColor = mEachView.getTextColors();
            // The name typeface is set once here and is not changed during bind.
            ServiceLocator.getService(IToolsService.class).setTypeface(mSubItemName, IToolsService.FontType.NORMAL);
        }
    }
}
