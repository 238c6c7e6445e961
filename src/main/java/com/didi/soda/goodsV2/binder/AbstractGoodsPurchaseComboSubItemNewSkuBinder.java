/*
 * Binds one row of a combo purchase list in a RecyclerView: bind() sets the name, description,
 * background, margins and surcharge, then runs the selection, click, text-style, image-alpha,
 * header-image/tag, sold-out and price-alignment handlers in a fixed order. Clicks change the
 * model itself with setSelected, redraw the row through handleSelectionState and report outward
 * through callbacks such as canSubItemSelected, resetSelectionState, onSelectionStateChanged and
 * showRemindAnimation, which this abstract class leaves to its implementers. Main items and
 * sub-items, and the GlobalContext.isBrazil() flag, choose between two layouts and two sets of
 * sizes and colors. The handler order matters: the sold-out step hides views that the selection
 * step showed, and price alignment reads the final visibility.
 */
package com.didi.soda.goodsV2.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.goodsV2.GoodsMultiLevelContainerView;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseComboSubItemRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.goodsV2.widgets.GoodFixLoadImage;
import com.didi.soda.goodsV2.widgets.GoodItemTagLayout;

import java.util.List;

import subitem.BinderLogic;

/**
 * Abstract because the selection and tracking callbacks it calls are not defined here; a concrete
 * subclass supplies them for a given group of sub-items.
 */
public abstract class AbstractGoodsPurchaseComboSubItemNewSkuBinder extends ItemBinder<GoodsPurchaseComboSubItemRvModel, AbstractGoodsPurchaseComboSubItemNewSkuBinder.ComboViewHolder> implements BinderLogic {

    /**
     * The model is updated before redrawing because handleSelectionState reads the model's state;
     * the two trailing true flags are passed unchanged to the callback.
     */
    private void actualSelectSubItem(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        model.setSelected(true);
        handleSelectionState(holder, model);
        onSelectionStateChanged(model.parentId, model.subItemId, true, true);
    }

    /**
     * Returns null when there is no context, which leaves the caller's setBackground with no
     * background; required groups get the required variant of the square shape.
     */
    private Drawable getSquareDrawable(Context context, GoodsPurchaseComboSubItemRvModel model) {
        if (context == null) {
            return null;
        }
        if (GoodsDataHelper.isRequired(model.requiredRule)) {
            return context.getDrawable(R.drawable.customer_shape_bg_sub_combo_square_new_sku_required);
        } else {
            return context.getDrawable(R.drawable.customer_shape_bg_sub_combo_square_new_sku);
        }
    }


    /**
     * Counts wrapped lines without waiting for a layout pass, using the view's current text and
     * paint; e.g. maxWidth 440 with 10 px padding on each side wraps the text at 420 px.
     */
    public static int getTextViewLines(TextView textView, int maxWidth) {
        int textViewWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(textView.getText(), textView.getPaint(), textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lineCount = staticLayout.getLineCount();
        return lineCount;
    }

    /**
     * Without an image the name gets an rf_dimen_24 left margin to keep its indent; with an image
     * the margin drops to 0 because the image sits in front of it.
     */
    private void handTagAndHeaderImage(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (TextUtils.isEmpty(model.headImageUrl)) {
            holder.heanderImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.mSubItemName.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_24);
                holder.mSubItemName.setLayoutParams(layoutParams);
            }
        } else {

            ViewGroup.LayoutParams layoutParams = holder.mSubItemName.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
                holder.mSubItemName.setLayoutParams(layoutParams);
            }

            Context context = holder.heanderImageView.getContext();
            holder.heanderImageView.setVisibility(View.VISIBLE);
            // Both values are overwritten in every branch below before the image is loaded.
            int radius = 0;
            int size = 0;
            // Main items use a 64 square with radius 64/2, a circle; sub-items use radius
            // go_dimen_24 and either 80 (isBrazil big-image style) or 96.
            if (model.isMainItem()) {
                radius = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64) / 2;
                ViewGroup.LayoutParams layoutParams1 = holder.heanderImageView.getLayoutParams();
                layoutParams1.width = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);
                layoutParams1.height = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);
                size = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);
            } else {
                radius = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
                ViewGroup.LayoutParams layoutParams1 = holder.heanderImageView.getLayoutParams();
                if (GlobalContext.isBrazil() && model.isBigImageStyle()) {
                    layoutParams1.width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_80);
                    layoutParams1.height = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_80);
                    size = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_80);
                } else {
                    layoutParams1.width = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_96);
                    layoutParams1.height = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_96);
                    size = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_96);
                }
            }
            // Loads at the same size that was written into the view's layout params, so the
            // request matches the slot.
            GoodFixLoadImage.loadImage(context, model.headImageUrl, holder.heanderImageView, size, radius);
        }
        if (isNeedShowTag(model)) {
            // 商品单个tag
            GoodsSubItemEntity.ItemTagEntity tagEntity = (GoodsSubItemEntity.ItemTagEntity) model.tagList.get(0);
            holder.tagLayout.setData(tagEntity);

            // Fires each time a row that has a tag is bound, not just the first time.
            trackRecommondTagShow(model.parentId, model.subItemId);
        } else {
            // Clearing with null stops a recycled holder from keeping the tag of the row it showed
            // before.
            holder.tagLayout.setData(null);
        }
    }

    /**
     * Main items choose background, divider and bottom margin from bottomBgType; sub-items choose
     * between a rounded or square bottom and also reset the row background.
     */
    private void handleBottomBg(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (model.isMainItem()) {
            // 处理背景以及分割线显示
            switch (model.bottomBgType) {
                // SQUARE_NO_LINE and SQUARE_WITH_LINE differ only in the divider; ROUND_NO_LINE
                // and default differ in the small margin, 32 versus 0, and both use 60 when
                // needLargeBottomMargin is set.
                case SQUARE_NO_LINE:
                    holder.mVBottom.setBackgroundColor(Color.WHITE);
                    holder.mVBottomLine.setVisibility(View.GONE);
                    setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
                    break;
                case ROUND_NO_LINE:
                    holder.mVBottom.setBackgroundColor(Color.WHITE);
                    holder.mVBottomLine.setVisibility(View.GONE);
                    if (model.needLargeBottomMargin) {
                        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60));
                    } else {
                        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32));
                    }
                    break;
                case SQUARE_WITH_LINE:
                    holder.mVBottom.setBackgroundColor(Color.WHITE);
                    holder.mVBottomLine.setVisibility(View.VISIBLE);
                    setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
                    break;
                default:
                    holder.mVBottom.setBackgroundColor(Color.WHITE);
                    holder.mVBottomLine.setVisibility(View.GONE);
                    if (model.needLargeBottomMargin) {
                        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60));
                    } else {
                        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
                    }
                    break;
            }
        } else {
            // Sub-items never show the divider line, whatever their bottom type.
            holder.mVBottomLine.setVisibility(View.GONE);
            // A rounded bottom gets the same drawable on the bottom strip and on the row, with the
            // required variant for required groups.
            if (model.isRoundBottom) {
                if (GoodsDataHelper.isRequired(model.requiredRule)) {
                    holder.mVBottom.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku_required);
                    holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku_required);
                } else {
                    holder.mVBottom.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku);
                    holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku);
                }
                if (model.needLargeBottomMargin) {
                    setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60));
                } else if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
                    holder.itemView.setLayoutParams(layoutParams);
                }
            } else {
                // Square rows get a fresh square drawable on both views, no bottom margin, and a
                // bottom strip height of rf_dimen_40.
                Context context = holder.itemView.getContext();
                holder.itemView.setBackground(getSquareDrawable(context, model));
                holder.mVBottom.setBackground(getSquareDrawable(context, model));
                setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
                setMVBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_40));
            }
        }
    }

    /**
     * Alpha is set in both branches because a recycled holder keeps the alpha of its previous row.
     */
    private void handleImgAlpha(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.heanderImageView.setAlpha(0.5f);
        } else {
            holder.heanderImageView.setAlpha(1f);
        }
    }

    /**
     * Hidden when the model or its list is empty; otherwise it shows the levels only while the
     * sub-item is SELECTED.
     */
    private void handleMultiLevelContainer(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (model == null || CollectionUtils.isEmpty(model.multiLevelList)) {
            holder.mMultiLeveContainer.setVisibility(View.GONE);
            return;
        }


        holder.mMultiLeveContainer.setDate(model.multiLevelList);
        holder.mMultiLeveContainer.setVisibility((model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) ? View.VISIBLE : View.GONE);
    }

    /**
     * 将加价的位置对齐到 图标的中间。
     */
    private void handlePriceLayout(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        // Picks the first visible control in the order selection text, selection icon, sold-out
        // label, then pins the price's top and bottom to it so the price is vertically centered on
        // that control.
        View showView = null;

        if (holder.mSelectionTv.getVisibility() == View.VISIBLE) {
            showView = holder.mSelectionTv;
        } else if (holder.mSelectionIv.getVisibility() == View.VISIBLE) {
            showView = holder.mSelectionIv;
        } else if (holder.mSoldOutTv.getVisibility() == View.VISIBLE) {
            showView = holder.mSoldOutTv;
        }

        // If none of the three is visible the price keeps whatever constraints it already had.
        if (showView != null) {
            ViewGroup.LayoutParams layoutParams = holder.mAdditionalPrice.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).topToTop = showView.getId();
                ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = showView.getId();
                holder.mAdditionalPrice.setLayoutParams(layoutParams);
            }
        }

        // 有图时内容区域按需与图片底部对齐
        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
        // bottomToBottom is cleared first in both cases so that a recycled row never keeps the
        // image anchor from an earlier bind.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            if (TextUtils.isEmpty(model.headImageUrl)) {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                if (isNeedContentCenterVertical(holder, model)) {
                    ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = holder.heanderImageView.getId();
                }
            }
        }
    }

    /**
     * 名称只有一行且无描述、无标签时需要垂直居中
     */
    private static boolean isNeedContentCenterVertical(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        // Measures against the fixed width go_dimen_440, not the view's real width, so the answer
        // is ready during bind before any layout.
        int lines = getTextViewLines(holder.mSubItemName,
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_440));

        // All five must hold; e.g. an isBrazil big-image row with a one-line name but a
        // description returns false and keeps its content top-aligned.
        return GlobalContext.isBrazil() && model.isBigImageStyle() && !isNeedShowDesc(model) && !isNeedShowTag(model) && lines == 1;

    }

    /**
     * Null and empty lists both mean no tag.
     */
    private static boolean isNeedShowTag(GoodsPurchaseComboSubItemRvModel model) {
        return model.tagList != null && model.tagList.size() > 0;
    }

    /**
     * Main items never show a description, even if desc is set.
     */
    private static boolean isNeedShowDesc(GoodsPurchaseComboSubItemRvModel model) {
        return !TextUtils.isEmpty(model.desc) && !model.isMainItem();
    }

    /**
     * Two listeners are installed: the whole row and the selection icon. Both read the model when
     * clicked, not when bound, so they follow later state changes.
     */
    @SuppressLint({"NestedIfDepth", "ReturnCount"})
    private void handleSelectionAction(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (model.selectionState != GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.itemView.setOnClickListener(v -> {
                // Fixed-count rows ignore row clicks; their count is not changed by tapping here.
                if (model.isFixedCount) {
                    return;
                }

                // The state may have become DISABLED after binding; the click then only detaches
                // the icon listener.
                if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
                    holder.mSelectionIv.setOnClickListener(null);
                } else if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                    selectSubItem(holder, model);
                } else if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                    // A selected item can be turned off only in a multiple-choice group or when it
                    // is not mustSelect; a required single choice stays on until another item
                    // replaces it.
                    if (model.isMultiple || !model.mustSelect) {
                        model.setSelected(false);
                        handleSelectionState(holder, model);
                        onSelectionStateChanged(model.parentId, model.subItemId, false, true);
                    }
                }
            });
            // The icon path has no isFixedCount check; deselecting goes through unSelectSubItem,
            // which applies the same multiple/mustSelect rule.
            holder.mSelectionIv.setOnClickListener(v -> {
                if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
                    holder.mSelectionIv.setOnClickListener(null);
                } else if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
                    unSelectSubItem(holder, model);
                } else if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                    selectSubItem(holder, model);
                }
            });
        } else {
            // Disabled rows lose both listeners so a recycled view cannot still act on its
            // previous model.
            holder.itemView.setOnClickListener(null);
            holder.mSelectionIv.setOnClickListener(null);
        }
    }

    /**
     * Chooses between a count label ("xN") for main and fixed-count items and a check icon for
     * other items, per selection state, and sets the surcharge's font weight.
     */
    private void handleSelectionState(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        // The row is tagged with the model's viewTag on every redraw, so code that finds the view
        // by tag sees the current model's value.
        holder.itemView.setTag(model.viewTag);
        if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            if (model.isMainItem() || model.isFixedCount) {
                holder.mSelectionTv.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setVisibility(View.GONE);
                // A disabled main or fixed-count item shows its selected count, e.g. "x2", and
                // hides the label when that count is 0.
                if (model.getSelectedCount() > 0) {
                    holder.mSelectionTv.setText("x" + model.getSelectedCount());
                } else {
                    holder.mSelectionTv.setVisibility(View.GONE);
                }
            } else {
                holder.mSelectionTv.setVisibility(View.GONE);
                holder.mSelectionIv.setVisibility(View.VISIBLE);
                if (model.getSelectedCount() > 0) {
                    // Disabled items still show whether they were chosen; the multiple-choice
                    // unselected case uses a separate disabled icon.
                    holder.mSelectionIv.setImageResource(model.isMultiple ? R.drawable.customer_ic_goods_multiple_selected_new_sku :
                            R.drawable.customer_ic_goods_single_selected_new_sku);
                } else {
                    holder.mSelectionIv.setImageResource(model.isMultiple ? R.drawable.customer_ic_goods_multiple_selection_disabled_new_sku :
                            R.drawable.customer_ic_goods_single_unselected_new_sku);
                }
            }
            ServiceLocator.getService(IToolsService.class).setFontType(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
        } else if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
            // Main and fixed-count items are never left unselected on screen: selectSubItem tries
            // to select them, which may re-enter this method after setSelected(true); the label is
            // then set from getCount().
            if (model.isMainItem() || model.isFixedCount) {
                selectSubItem(holder, model);
                holder.mSelectionTv.setText("x" + model.getCount());
                holder.mSelectionTv.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setVisibility(View.GONE);
            } else {
                holder.mSelectionIv.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setImageResource(model.isMultiple ? R.drawable.customer_ic_goods_multiple_unselected_new_sku :
                        R.drawable.customer_ic_goods_single_unselected_new_sku);
                holder.mSelectionTv.setVisibility(View.GONE);
            }
            ServiceLocator.getService(IToolsService.class).setFontType(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
        } else if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED) {
            if (model.isMainItem() || model.isFixedCount) {
                holder.mSelectionTv.setText("x" + model.getCount());
                holder.mSelectionTv.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setVisibility(View.GONE);
            } else {
                holder.mSelectionTv.setVisibility(View.GONE);
                holder.mSelectionIv.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setImageResource(model.isMultiple ? R.drawable.customer_ic_goods_multiple_selected_new_sku :
                        R.drawable.customer_ic_goods_single_selected_new_sku);
            }
            // Only outside isBrazil does a selected row's surcharge turn bold.
            if (GlobalContext.isBrazil()) {
                ServiceLocator.getService(IToolsService.class).setFontType(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
            } else {
                ServiceLocator.getService(IToolsService.class).setFontType(holder.mAdditionalPrice, IToolsService.FontType.BOLD);
            }
        }
    }

    /**
     * The sold-out label appears only for isBrazil, sold-out, non-main items; it then hides the
     * selection controls and price, which is why bind runs this after those were shown.
     */
    private void handleSoldOutStatus(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (!GlobalContext.isBrazil() || !model.isSoldOut() || model.isMainItem()) {
            holder.mSoldOutTv.setVisibility(View.GONE);
        } else {
            holder.mSoldOutTv.setVisibility(View.VISIBLE);
            holder.mSelectionIv.setVisibility(View.GONE);
            holder.mSelectionTv.setVisibility(View.GONE);
            holder.mAdditionalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Main items get a larger count label (28 versus 24); disabled rows grey all four texts with
     * one color, enabled rows use the region's palette.
     */
    private void handleTextStyle(Context context, ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (model.isMainItem()) {
            holder.mSelectionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_28));
        } else {
            holder.mSelectionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_24));
        }
        if (model.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSelectionTv.setTextColor(holder.mSelectionTv.getContext().getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
        } else {
            if (GlobalContext.isBrazil()) {
                holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
                holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_secondary));
                holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
                holder.mSelectionTv.setTextColor(holder.mSelectionTv.getContext().getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
            } else {
                holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
                holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
                holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
                holder.mSelectionTv.setTextColor(holder.mSelectionTv.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            }
        }
    }

    /**
     * Edits the RecyclerView item params in place; a view with any other params type is left as it
     * is.
     */
    private void setItemBottomMargin(ComboViewHolder holder, int bottomMargin) {
        if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
        }
    }

    /**
     * Despite the parameter name, this sets the bottom strip's height, and only when it sits in a
     * ConstraintLayout.
     */
    private void setMVBottomMargin(ComboViewHolder holder, int height) {
        if (holder.mVBottom.getLayoutParams() != null && holder.mVBottom.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mVBottom.getLayoutParams();
            layoutParams.height = height;
        }
    }

    /**
     * If the group can take another choice the item is simply selected; a single-choice group is
     * cleared first (fully when needResetAll() is true) so the new choice replaces the old; a full
     * multiple-choice group only shows a reminder and nothing changes.
     */
    private void selectSubItem(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (canSubItemSelected(model.parentId)) {
            actualSelectSubItem(holder, model);
        } else if (!model.isMultiple) { // 单选
            if (model.needResetAll()) {
                resetSelectionState(model.parentId, true);
            } else {
                resetSelectionState(model.parentId, false);
            }
            actualSelectSubItem(holder, model);
        } else { // 多选且不可选，显示提醒动画
            showRemindAnimation(model.parentId);
        }
    }

    /**
     * Does nothing for a required single-choice item, so such a group always keeps one selection
     * once it has one.
     */
    private void unSelectSubItem(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        if (model.isMultiple || !model.mustSelect) {
            model.setSelected(false);
            handleSelectionState(holder, model);
            onSelectionStateChanged(model.parentId, model.subItemId, false, true);
        }
    }

    /**
     * Lets the adapter route GoodsPurchaseComboSubItemRvModel items to this binder.
     */
    @Override
    public Class<GoodsPurchaseComboSubItemRvModel> bindDataType() {
        return GoodsPurchaseComboSubItemRvModel.class;
    }

    /**
     * Rebuilds every visual property on each call, because holders are recycled between main
     * items, sub-items and different states.
     */
    @Override
    public void bind(ComboViewHolder holder, GoodsPurchaseComboSubItemRvModel model) {
        // The concatenation turns a null name into the text "null" instead of passing null to
        // setText.
        holder.mSubItemName.setText(model.name + "");
        if (!isNeedShowDesc(model)) {
            holder.mSubItemDesc.setVisibility(View.GONE);
        } else {
            holder.mSubItemDesc.setVisibility(View.VISIBLE);
            holder.mSubItemDesc.setText(model.desc);
        }
        // 处理背景
        if (model.isMainItem()) {
            // A main item with a ROUND_NO_LINE item background gets plain white and a typeface
            // value chosen by region; other main items get the rounded-bottom shape, in its
            // required variant for required groups.
            if (model.itemBgType == GoodsPurchaseComboSubItemRvModel.ComboBottomLineType.ROUND_NO_LINE) {
                holder.itemView.setBackgroundColor(Color.WHITE);
                if (GlobalContext.isBrazil()) {
                    holder.mSubItemName.setTypeface(2);
                } else {
                    holder.mSubItemName.setTypeface(8);
                }
            } else {
                if (GoodsDataHelper.isRequired(model.requiredRule)) {
                    holder.itemView.setBackground(holder.itemView.getContext().getDrawable(
                            R.drawable.customer_shape_bg_sub_combo_bottom_round_new_sku_required));
                } else {
                    holder.itemView.setBackground(holder.itemView.getContext().getDrawable(
                            R.drawable.customer_shape_bg_sub_combo_bottom_round_new_sku));
                }
            }

        } else {
            if (GlobalContext.isBrazil()) {
                holder.mSubItemName.setTypeface(Typeface.NORMAL);
            }
            // For sub-items handleBottomBg, run next, sets the row background again, and its
            // choice is the one that stays.
            holder.itemView.setBackground(getSquareDrawable(holder.itemView.getContext(), model));
        }
        handleBottomBg(holder, model);

        if (model.isMainItem()) {
            // Main items use tighter side margins (24 for isBrazil, 16 otherwise), a top padding
            // of rf_dimen_40 and a larger name.
            if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).leftMargin =
                        GlobalContext.isBrazil() ? ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24) :
                                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16);
                ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).rightMargin =
                        GlobalContext.isBrazil() ? ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24) :
                                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16);
                // Setting the same params object again makes the view apply the changed margins.
                holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
            }
            holder.itemView.setPadding(0, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_40), 0, 0);
            holder.mSubItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_36));
        } else {
            if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).leftMargin =
                        GlobalContext.isBrazil() ? ResourceUtils.getDimensionPixelSize(R.dimen.customer_widget_goods_sku_content_margin_horizon) :
                                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32);
                ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).rightMargin =
                        GlobalContext.isBrazil() ? ResourceUtils.getDimensionPixelSize(R.dimen.customer_widget_goods_sku_content_margin_horizon) :
                                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32);
                holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
            }
            // Padding is reset to zero so a sub-item in a holder that last showed a main item
            // loses the main item's top padding.
            holder.itemView.setPadding(0, 0, 0, 0);
            if (GlobalContext.isBrazil()) {
                holder.mSubItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_28));
            } else {
                holder.mSubItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32));
            }
        }

        // 加价和选中状态
        if (model.price <= 0 || model.isMainItem()) {
            // Zero or negative prices and all main items hide the surcharge; otherwise it shows a
            // plus sign before the localized amount for model.currency.
            holder.mAdditionalPrice.setVisibility(View.GONE);
        } else {
            holder.mAdditionalPrice.setVisibility(View.VISIBLE);
            holder.mAdditionalPrice.setText("+" + LocalizationUtils.CurrencyUtils.getCurrency(model.price, model.currency));
        }

        // Order matters: the selection state sets control visibility, text style then colors them,
        // the sold-out step may hide them, and price layout must come last to anchor to whichever
        // control is still visible.
        handleSelectionState(holder, model);
        handleSelectionAction(holder, model);
        handleTextStyle(holder.mSubItemName.getContext(), holder, model);
        handleImgAlpha(holder, model);
        handTagAndHeaderImage(holder, model);
        handleSoldOutStatus(holder, model);
        handlePriceLayout(holder, model);
    }

    @Override
    public ComboViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The isBrazil flag picks a separate layout file; both must supply every view ID that
        // ComboViewHolder looks up.
        View view = GlobalContext.isBrazil() ? layoutInflater.inflate(R.layout.customer_binder_goods_purchase_combo_subitem_new_sku_br, viewGroup, false)
                :layoutInflater.inflate(R.layout.customer_binder_goods_purchase_combo_subitem_new_sku, viewGroup, false);
        return new ComboViewHolder(view);
    }

    @Override
    public boolean extraCanBindCondition(GoodsPurchaseComboSubItemRvModel goodsPurchaseComboSubItemRvModel) {
        // Hidden models are not bound by this binder at all.
        return !goodsPurchaseComboSubItemRvModel.isHidden;
    }

    /**
     * Looks up each row's views once when the holder is created, so bind only reads the cached
     * references.
     */
    public static class ComboViewHolder extends ItemViewHolder<GoodsPurchaseComboSubItemRvModel> {

        GoodItemTagLayout tagLayout;

        ImageView heanderImageView;

        ConstraintLayout contentLayout;


        TextView mSelectionTv;

        ImageView mSelectionIv;

        GOTextView mSubItemName;

        TextView mSubItemDesc;

        TextView mAdditionalPrice;

        TextView mSoldOutTv;

        GoodsMultiLevelContainerView mMultiLeveContainer;

        View mVBottom;

        View mVBottomLine;

        public ComboViewHolder(View itemView) {
            super(itemView);

            // Any ID missing from the inflated layout leaves its field null, and bind would then
            // fail when it uses that field.
            tagLayout = itemView.findViewById(R.id.customer_ll_goods_sub_item_tag);
            heanderImageView = itemView.findViewById(R.id.customer_iv_goods_sub_item_img_view);
            contentLayout = itemView.findViewById(R.id.customer_iv_goods_sub_item_content_layout);
            mSelectionTv = itemView.findViewById(R.id.customer_tv_goods_sub_item_select_icon);
            mSelectionIv = itemView.findViewById(R.id.customer_iv_goods_sub_item_select_icon);
            mSubItemName = itemView.findViewById(R.id.customer_tv_goods_sub_item_name);
            mSubItemDesc = itemView.findViewById(R.id.customer_tv_goods_sub_item_desc);
            mAdditionalPrice = itemView.findViewById(R.id.customer_tv_goods_sub_item_additional_price);
            mSoldOutTv = itemView.findViewById(R.id.customer_tv_goods_sub_item_sold_out);
            mMultiLeveContainer = itemView.findViewById(R.id.customer_custom_subitem_multi_level_container);
            mVBottom = itemView.findViewById(R.id.v_bottom);
            mVBottomLine = itemView.findViewById(R.id.v_bottom_line);

            // Starts the count label at the normal weight when the holder is created; bind does
            // not change its weight.
            ServiceLocator.getService(IToolsService.class).setFontType(mSelectionTv, IToolsService.FontType.NORMAL);
        }
    }


}
