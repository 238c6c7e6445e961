/*
 * Binds one selectable sub-item row (an option inside a goods purchase group) for a RecyclerView:
 * name, collapsible description, original and promotion prices, selection icon, header image, tag,
 * sold-out label and a summary of multi-level choices. bind() writes the static content first,
 * then calls the handle* helpers in a fixed order, so later steps override earlier ones; for
 * example, the sold-out step hides the selection icon and prices shown just before. Click
 * listeners re-read the shared GoodsPurchaseSubItemRvModel at click time and mutate it through
 * setSelected. Group rules such as limits and resets, notifications and navigation are delegated
 * to SubItemActionListener callbacks and to the binder logic.
 */
package com.didi.soda.goodsV2.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.R;
import com.didi.go_design.utils.GOFontUtils;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.base.binder.AbstractComponentLogicUnit;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan;
import com.didi.soda.customer.foundation.util.DpSizeSpan;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.StringUtils;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.goodsV2.GoodsMultiLevelContainerViewNewSku;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.goodsV2.widgets.GoodFixLoadImage;
import com.didi.soda.goodsV2.widgets.GoodItemTagLayout;

import com.didi.soda.customer.base.binder.BaseBinder;

import com.didi.soda.goodsV2.binder.logic.SubItemBinderLogic;

import subitem.SubItemActionListener;

/**
 * Subclasses supply the SubItemActionListener callbacks used here: canSubItemSelected,
 * resetSelectionState, showRemindAnimation, onSelectionStateChanged, onGoMultiLevelPageEvent and
 * trackRecommondTagShow.
 */
public abstract class AbstractGoodsPurchaseSubItemNewSkuBinder extends BaseBinder<SubItemBinderLogic, GoodsPurchaseSubItemRvModel, AbstractGoodsPurchaseSubItemNewSkuBinder.ViewHolder> implements SubItemActionListener {

    public AbstractGoodsPurchaseSubItemNewSkuBinder(AbstractComponentLogicUnit unit) {
        super(unit);
    }

    /**
     * The logic created here is what getBinderLogic() returns when a selected or multi-level item
     * must open its multi-level page.
     */
    @NonNull
    @Override
    public SubItemBinderLogic onCreateBinderLogic() {
        return new SubItemBinderLogic();
    }

    @Override
    public Class<GoodsPurchaseSubItemRvModel> bindDataType() {
        return GoodsPurchaseSubItemRvModel.class;
    }

    /**
     * Every view property is reset on each call, because holders are recycled and may still show
     * another item's state.
     */
    @Override
    public void bind(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        holder.mSubItemName.setText(item.name);
        // An empty or null desc hides both the expanded and the collapsed description views.
        if (!isNeedShowDesc(item)) {
            holder.mSubItemDesc.setVisibility(View.GONE);
            holder.descSingleLineContainer.setVisibility(View.GONE);
        } else {
            // Tapping the collapsed line only expands when the arrow is showing, so a description
            // that fits on one line does nothing when tapped.
            holder.descSingleLineContainer.setOnClickListener(v -> {
                if (holder.mSubItemArrowSingleLine.getVisibility() == View.VISIBLE) {
                    holder.descSingleLineContainer.setVisibility(View.GONE);
                    holder.mSubItemDesc.setVisibility(View.VISIBLE);
                }
            });
            // Tapping the expanded text always collapses it back to the single-line container.
            holder.mSubItemDesc.setOnClickListener(v -> {
                holder.descSingleLineContainer.setVisibility(View.VISIBLE);
                holder.mSubItemDesc.setVisibility(View.GONE);
            });
            // The expanded view gets the description followed by an arrow icon glyph, built by
            // createArrowImageSpanString.
            holder.mSubItemDesc.setText(createArrowImageSpanString(item.desc, holder.mSubItemDesc.getContext()));
            holder.mSubItemDescSingleLine.setText(item.desc);
            // Each bind starts collapsed, even if the user had expanded this holder before it was
            // recycled.
            holder.descSingleLineContainer.setVisibility(View.VISIBLE);
            holder.mSubItemDesc.setVisibility(View.GONE);
            holder.mSubItemArrowSingleLine.setVisibility(View.VISIBLE);
            // The limit is lifted before measuring and before deciding, so a holder clamped to one
            // line by an earlier bind does not stay clamped for a short description.
            holder.mSubItemDescSingleLine.setMaxLines(Integer.MAX_VALUE);
            // Lines are measured against the fixed go_dimen_440 width rather than the view's
            // laid-out width, so the result is available before layout has run.
            int viewRealWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_440);
            int textViewLines = AbstractGoodsPurchaseSubItemNewSkuBinder.getTextViewLines(holder.mSubItemDescSingleLine, viewRealWidth);
            // A description of one line (or zero lines) needs no expand arrow; longer text is
            // clamped to one line and the arrow marks that more can be shown.
            if (textViewLines <= 1) {
                holder.mSubItemArrowSingleLine.setVisibility(View.GONE);
            } else {
                holder.mSubItemDescSingleLine.setMaxLines(1);
                holder.mSubItemArrowSingleLine.setVisibility(View.VISIBLE);
            }
        }
        // Made visible here unconditionally; handleSoldOutStatus may hide it again later in this
        // method.
        holder.mSelectionIv.setVisibility(View.VISIBLE);
        // With a promotion, both prices are shown, each prefixed with "+": the regular price in
        // mOriPriceView, which is struck through by the ViewHolder, and the promotion price in
        // mAdditionalPrice.
        if (item.hasPromotionPrice()) {
            holder.mOriPriceView.setVisibility(View.VISIBLE);
            holder.mOriPriceView.setText("+" + LocalizationUtils.CurrencyUtils.getCurrency(item.price, item.currency));
            holder.mAdditionalPrice.setVisibility(View.VISIBLE);
            holder.mAdditionalPrice.setText("+" + LocalizationUtils.CurrencyUtils.getCurrency(item.promotionPrice, item.currency));
        } else {
            holder.mOriPriceView.setVisibility(View.GONE);
            // Without a promotion, a price of 0 or less hides the price entirely, so free options
            // show no "+0".
            if (item.price > 0) {
                holder.mAdditionalPrice.setVisibility(View.VISIBLE);
                holder.mAdditionalPrice.setText("+" + LocalizationUtils.CurrencyUtils.getCurrency(item.price, item.currency));
            } else {
                holder.mAdditionalPrice.setVisibility(View.GONE);
            }
        }
        // The background is chosen from three facts: whether this is the last row of the group,
        // GlobalContext.isBrazil(), and, only in that case, whether the group's selectRule is
        // required, giving six possible drawables.
        if (item.isLastItem) {
            if (GlobalContext.isBrazil()) {
                if (GoodsDataHelper.isRequired(item.selectRule)) {
                    holder.itemView.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_combo_bottom_new_sku_required_br);
                } else {
                    holder.itemView.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_combo_bottom_new_sku_br);
                }
            } else {
                holder.itemView.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_combo_bottom_new_sku);
            }
        } else {
            if (GlobalContext.isBrazil()) {
                if (GoodsDataHelper.isRequired(item.selectRule)) {
                    holder.itemView.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku_required_br);
                } else {
                    holder.itemView.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku_br);
                }
            } else {
                holder.itemView.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku);
            }
        }
        // Padding is only overridden when isBrazil() is true; otherwise the layout's own padding
        // stays. Top is go_dimen_16 for the first row and go_dimen_24 otherwise; bottom is
        // go_dimen_44 for the last row and go_dimen_24 otherwise.
        if (GlobalContext.isBrazil()) {
            int paddingTop = item.isFirstItem ? ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16) : ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24);
            int paddingBottom = item.isLastItem ? ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_44) : ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), paddingTop, holder.itemView.getPaddingRight(), paddingBottom);
        }
        // handleSoldOutStatus runs after the price and icon visibility has been set so that it can
        // override them; handlePriceLayout runs last because it measures the name text set above.
        handleSelectionState(holder, item);
        handleSelectionAction(holder, item);
        handleTextStyle(holder.mSubItemName.getContext(), holder, item);
        handleImgAlpha(holder, item);
        handleMultiLevelContainer(holder, item);
        handTagAndHeaderImage(holder, item);
        handleSoldOutStatus(holder, item);
        handlePriceLayout(holder, item);
    }

    /**
     * Builds a StaticLayout of the view's current text and paint at the given width minus
     * horizontal padding, with no extra line spacing and no font padding. For example, width 440
     * with 8 px padding on each side wraps at 424 px. maxLines is not part of the measurement, so
     * the count is the full, unclamped line count.
     */
    public static int getTextViewLines(TextView textView, int width) {
        int realWidth = width - textView.getPaddingLeft() - textView.getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(textView.getText(), textView.getPaint(), realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return staticLayout.getLineCount();
    }

    /**
     * True for any non-empty desc; whitespace-only text counts as present.
     */
    private static boolean isNeedShowDesc(GoodsPurchaseSubItemRvModel item) {
        return !TextUtils.isEmpty(item.desc);
    }

    /**
     * Null and empty tag lists both mean no tag.
     */
    private static boolean isNeedShowTag(GoodsPurchaseSubItemRvModel item) {
        return item.tags != null && item.tags.size() > 0;
    }

    /**
     * Hides the header image when headImg is empty, otherwise shows and loads it; then shows at
     * most one tag.
     */
    private void handTagAndHeaderImage(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (TextUtils.isEmpty(item.headImg)) {
            holder.heanderImageView.setVisibility(View.GONE);
        } else {
            // For large images when isBrazil() is true, the image is enlarged to a go_dimen_80
            // square; the change is applied to the existing LayoutParams object only when it is a
            // ConstraintLayout type.
            if (GlobalContext.isBrazil() && item.isLargeImage()) {
                ViewGroup.LayoutParams layoutParams = holder.heanderImageView.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    layoutParams.width = layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80);
                }
            } else {
                ViewGroup.LayoutParams layoutParams = holder.heanderImageView.getLayoutParams();
                layoutParams.width = holder.mHeaderImageWidth;
                layoutParams.height = holder.mHeaderImageHeight;
            }
            Context context = holder.heanderImageView.getContext();
            holder.heanderImageView.setVisibility(View.VISIBLE);
            // GoodFixLoadImage.load receives 0 and go_dimen_24 as its last two arguments.
            GoodFixLoadImage.load(context, item.headImg, holder.heanderImageView, 0, ResourceUtils.getDimensionPixelSize
                    (R.dimen.go_dimen_24));
        }
        // 判断是否需要展示标签
        if (isNeedShowTag(item)) {
            // Only the first tag is displayed, even when there are several; the show is tracked on
            // every bind that displays one.
            GoodsSubItemEntity.ItemTagEntity tagEntity = item.tags.get(0);
            holder.tagLayout.setData(tagEntity);
            trackRecommondTagShow(item.contentId, item.subItemId);
        } else {
            // Null data is passed so a recycled holder stops showing the previous item's tag.
            holder.tagLayout.setData(null);
        }
    }

    /**
     * Disabled rows get no listeners at all; enabled rows get separate row and icon handlers,
     * because a row tap on a selected item behaves differently from an icon tap.
     */
    @SuppressLint({"NestedIfDepth", "ReturnCount"})
    private void handleSelectionAction(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            // 不可选的 不允许被点击
            holder.itemView.setOnClickListener(null);
            holder.mSelectionIv.setOnClickListener(null);
            return;
        }
        // The lambda reads item.selectionState when tapped, not at bind time, because selection
        // changes made elsewhere in the group can mutate this same item without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
                holder.mSelectionIv.setOnClickListener(null);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                selectSubItem(holder, item);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                // Tapping an already selected row that has a sub-level reopens the multi-level
                // page instead of deselecting, so the user can edit the nested choices.
                if (item.hasSubLevel) {
                    getBinderLogic().openMultiLevelPage(item);
                } else {
                    // Otherwise a row tap deselects only when the group is multi-choice or
                    // optional; for a mandatory single choice, a tap on the selected row does
                    // nothing, so the group never ends up empty.
                    if (item.isMultiple || !item.isMandatory) {
                        item.setSelected(false);
                        handleSelectionState(holder, item);
                        onSelectionStateChanged(item.contentId, item.subItemId, false, true);
                    }
                }
            }
        });
        // The icon toggles directly: selected goes through unSelectSubItem, which applies the same
        // mandatory rule, and unselected goes through selectSubItem.
        holder.mSelectionIv.setOnClickListener(v -> {
            if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
                holder.mSelectionIv.setOnClickListener(null);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                unSelectSubItem(holder, item);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                selectSubItem(holder, item);
            }
        });
    }

    /**
     * When the group can take another selection, the item is selected directly. Otherwise a
     * single-choice group first clears its current choice through resetSelectionState, passing
     * whether this item is multi-level, and then selects this item. A multi-choice group at its
     * limit instead plays the reminder animation and leaves the selection unchanged.
     */
    private void selectSubItem(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (canSubItemSelected(item.contentId)) {
            actualSelectSubItem(holder, item);
        } else {
            if (!item.isMultiple) {
                if (item.isMultiLevel()) {
                    resetSelectionState(item.contentId, true);
                } else {
                    resetSelectionState(item.contentId, false);
                }
                actualSelectSubItem(holder, item);
            } else {
                // 如果是多选且已经超过了选择范围，弹出选择提示
                showRemindAnimation(item.contentId);
            }
        }
    }

    /**
     * Refuses to deselect the only choice of a mandatory single-choice group, for example a
     * required size option.
     */
    private void unSelectSubItem(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (!item.isMultiple && item.isMandatory) {
            return;
        }
        item.setSelected(false);
        handleSelectionState(holder, item);
        onSelectionStateChanged(item.contentId, item.subItemId, false, true);
    }

    /**
     * Multi-level items are not marked selected here; the next page is opened instead, and the
     * selection is left to whatever that page reports back.
     */
    private void actualSelectSubItem(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.isMultiLevel()) { // 多级sku 去跳转下一页面
            getBinderLogic().openMultiLevelPage(item);
            onGoMultiLevelPageEvent();
        } else {
            // The model is updated first, then the icon and font are redrawn from it, then
            // listeners are told; the trailing true is passed through unchanged to
            // onSelectionStateChanged.
            item.setSelected(true);
            handleSelectionState(holder, item);
            onSelectionStateChanged(item.contentId, item.subItemId, true, true);
        }
    }

    /**
     * Picks the selection icon from isMultiple, the state and hasSubLevel, and sets the price
     * font. Selected rows use bold only when isBrazil() is false; every other case uses medium
     * when a promotion price exists and normal otherwise.
     */
    private void handleSelectionState(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.isMultiple) {
            if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
                holder.mSelectionIv.setImageResource(item.hasSubLevel ? com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_selection_arrow_disabled_new_sku
                        : com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_selection_disabled_new_sku);
                ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                        item.hasPromotionPrice() ? IToolsService.FontType.MEDIUM : IToolsService.FontType.NORMAL);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                holder.mSelectionIv.setImageResource(item.hasSubLevel ? com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_unselected_arrow_new_sku : com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_unselected_new_sku);
                ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                        item.hasPromotionPrice() ? IToolsService.FontType.MEDIUM : IToolsService.FontType.NORMAL);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                holder.mSelectionIv.setImageResource(com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_selected_new_sku);
                if (!GlobalContext.isBrazil()) {
                    ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                            IToolsService.FontType.BOLD);
                } else {
                    ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                            item.hasPromotionPrice() ? IToolsService.FontType.MEDIUM : IToolsService.FontType.NORMAL);
                }
            }
        } else {
            if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
                // Disabled rows that have a sub-level reuse the multiple-choice disabled arrow
                // drawable even in single-choice groups.
                holder.mSelectionIv.setImageResource(item.hasSubLevel ? com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_selection_arrow_disabled_new_sku
                        : com.didi.soda.customer.R.drawable.customer_ic_goods_single_selection_disabled_new_sku);
                ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                        item.hasPromotionPrice() ? IToolsService.FontType.MEDIUM : IToolsService.FontType.NORMAL);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                holder.mSelectionIv.setImageResource(item.hasSubLevel ? com.didi.soda.customer.R.drawable.customer_ic_goods_multiple_unselected_arrow_new_sku : com.didi.soda.customer.R.drawable.customer_ic_goods_single_unselected_new_sku);
                ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                        item.hasPromotionPrice() ? IToolsService.FontType.MEDIUM : IToolsService.FontType.NORMAL);
            } else if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                holder.mSelectionIv.setImageResource(com.didi.soda.customer.R.drawable.customer_ic_goods_single_selected_new_sku);
                if (!GlobalContext.isBrazil()) {
                    ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                            IToolsService.FontType.BOLD);
                } else {
                    ServiceLocator.getService(IToolsService.class).setTypeface(holder.mAdditionalPrice,
                            item.hasPromotionPrice() ? IToolsService.FontType.MEDIUM : IToolsService.FontType.NORMAL);
                }
            }
        }
    }

    /**
     * True only when isBrazil() is true, the image is large, there is no description and no tag,
     * and the name fits on exactly one line at the go_dimen_440 width; a two-line name gives
     * false.
     */
    private static boolean isNeedContentCenterVertical(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        int viewRealWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_440);
        int textViewLines = getTextViewLines(holder.mSubItemName, viewRealWidth);
        return GlobalContext.isBrazil()
                && item.isLargeImage()
                && !isNeedShowDesc(item)
                && !isNeedShowTag(item)
                && textViewLines == 1;
    }

    /**
     * Leaves the layout untouched unless its params are ConstraintLayout params.
     */
    private void handlePriceLayout(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
        if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        // -1 is ConstraintLayout's UNSET, so bottomToBottom is cleared on every bind before it may
        // be set again; this keeps a recycled holder from keeping another row's constraint.
        if (TextUtils.isEmpty(item.headImg)) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = -1;
        } else {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = -1;
            // In the compact case, the content block's bottom is pinned to the header image's
            // bottom edge.
            if (isNeedContentCenterVertical(holder, item)) {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = holder.heanderImageView.getId();
            }
        }
    }

    /**
     * When isBrazil() is true and the item is sold out, the selection icon and both prices are
     * hidden in favour of the sold-out label; the click listeners set earlier stay attached.
     */
    private void handleSoldOutStatus(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (GlobalContext.isBrazil() && item.isSoldOut()) {
            holder.mSoldOutTv.setVisibility(View.VISIBLE);
            holder.mSelectionIv.setVisibility(View.GONE);
            holder.mAdditionalPrice.setVisibility(View.GONE);
            holder.mOriPriceView.setVisibility(View.GONE);
        } else {
            holder.mSoldOutTv.setVisibility(View.GONE);
        }
    }

    /**
     * Multi-level choices are summarised under the row only while the item is selected; an item
     * without any choices hides the container.
     */
    private void handleMultiLevelContainer(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item == null || CollectionUtils.isEmpty(item.multiLevelItems)) {
            holder.mMultiLeveContainer.setVisibility(View.GONE);
            return;
        }
        holder.mMultiLeveContainer.setDate(item.multiLevelItems);
        holder.mMultiLeveContainer.setVisibility(item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabled rows dim the header image to half opacity; the alpha is restored to 1 otherwise, so
     * a recycled holder does not stay dimmed.
     */
    private void handleImgAlpha(ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.heanderImageView.setAlpha(0.5f);
        } else {
            holder.heanderImageView.setAlpha(1f);
        }
    }

    /**
     * Disabled rows grey out the name, both description views, the arrow and the prices. Enabled
     * rows colour the name, both description views and the arrow, and colour prices differently
     * when a promotion exists.
     */
    private void handleTextStyle(Context context, ViewHolder holder, GoodsPurchaseSubItemRvModel item) {
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            if (item.hasPromotionPrice()) {
                holder.mAdditionalPrice.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_positive_disabled));
                holder.mOriPriceView.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_quaternary));
            } else {
                holder.mAdditionalPrice.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_quaternary));
            }
            holder.mSubItemName.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_quaternary));
            holder.mSubItemDesc.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_quaternary));
            holder.mSubItemDescSingleLine.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_quaternary));
            holder.mSubItemArrowSingleLine.setTextColor(context.getResources().getColor(R.color.go_alias_color_background_quaternary));
        } else {
            holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            holder.mSubItemDescSingleLine.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            holder.mSubItemArrowSingleLine.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            if (item.hasPromotionPrice()) {
                holder.mAdditionalPrice.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_foreground_positive_light));
                holder.mOriPriceView.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_background_senary));
            } else {
                holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            }
        }
    }

    /**
     * The layout variant is chosen when the holder is created, so the same binder inflates a
     * different row layout when isBrazil() is true.
     */
    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = GlobalContext.isBrazil() ? inflater.inflate(com.didi.soda.customer.R.layout.customer_binder_goods_purchase_subitem_new_sku_br, parent, false)
                : inflater.inflate(com.didi.soda.customer.R.layout.customer_binder_goods_purchase_subitem_new_sku, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Items flagged skipBind are rejected by this binder, even though their type matches
     * bindDataType.
     */
    @Override
    public boolean extraCanBindCondition(GoodsPurchaseSubItemRvModel item) {
        return !item.skipBind;
    }

    /**
     * Returns the description with the normal typeface applied, then the customer_global_blank
     * string, then the go_icon_up3_outlined glyph drawn with the icon typeface at 16 dp. Empty or
     * null text yields an empty builder with no arrow.
     */
    private SpannableStringBuilder createArrowImageSpanString(String source, Context context) {
        if (StringUtils.isEmpty(source)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString sourceSs = new SpannableString(source);
        Typeface typeface = ServiceLocator.getService(IToolsService.class).getTypeface(IToolsService.FontType.NORMAL);
        sourceSs.setSpan(new CustomTypefaceSpan(typeface), 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(sourceSs);
        SpannableString arrowIconSs = new SpannableString(ResourceUtils.getString(R.string.go_icon_up3_outlined));
        arrowIconSs.setSpan(new CustomTypefaceSpan(GOFontUtils.INSTANCE.getIconTypeface(context)), 0, arrowIconSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        arrowIconSs.setSpan(new DpSizeSpan(16), 0, arrowIconSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ResourceUtils.getString(com.didi.soda.customer.R.string.customer_global_blank));
        ssb.append(arrowIconSs);
        return ssb;
    }

    /**
     * Holds the row's child views, looked up once by id when the holder is created.
     */
    public static class ViewHolder extends ItemViewHolder<GoodsPurchaseSubItemRvModel> {
        ImageView mSelectionIv;
        GoodItemTagLayout tagLayout;
        ImageView heanderImageView;
        ConstraintLayout contentLayout;
        TextView mSubItemName;
        TextView mSubItemDesc;
        ConstraintLayout descSingleLineContainer;
        TextView mSubItemDescSingleLine;
        GOIconView mSubItemArrowSingleLine;
        TextView mAdditionalPrice;
        TextView mOriPriceView;
        TextView mSoldOutTv;
        GoodsMultiLevelContainerViewNewSku mMultiLeveContainer;
        int mHeaderImageWidth;
        int mHeaderImageHeight;
        public ViewHolder(View itemView) {
            super(itemView);
            mSelectionIv = itemView.findViewById(com.didi.soda.customer.R.id.customer_iv_goods_sub_item_select_icon);
            tagLayout = itemView.findViewById(com.didi.soda.customer.R.id.customer_ll_goods_sub_item_tag);
            heanderImageView = itemView.findViewById(com.didi.soda.customer.R.id.customer_iv_goods_sub_item_img_view);
            mHeaderImageWidth = heanderImageView.getLayoutParams().width;
            mHeaderImageHeight = heanderImageView.getLayoutParams().height;
            contentLayout = itemView.findViewById(com.didi.soda.customer.R.id.customer_iv_goods_sub_item_content_layout);
            mSubItemName = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_name);
            mSubItemDesc = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_desc);
            mAdditionalPrice = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_additional_price);
            mSoldOutTv = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_sold_out);
            mMultiLeveContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_custom_subitem_multi_level_container);
            descSingleLineContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_desc_single_line_container);
            mSubItemDescSingleLine = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_desc_single_line);
            mSubItemArrowSingleLine = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_arrow_single_line);
            // The price starts in the normal font; handleSelectionState switches it per state on
            // every bind.
            ServiceLocator.getService(IToolsService.class).setTypeface(mAdditionalPrice,
                    IToolsService.FontType.NORMAL);
            mOriPriceView = findViewById(com.didi.soda.customer.R.id.customer_tv_goods_sub_item_origin_price);
            // setFlags replaces the whole paint flag set, so anti-aliasing is switched back on in
            // the next line after the strike-through flag has been applied.
            mOriPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOriPriceView.getPaint().setAntiAlias(true);
        }
    }

}
