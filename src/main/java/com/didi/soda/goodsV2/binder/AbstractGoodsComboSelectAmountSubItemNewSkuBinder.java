/*
 * Binds a combo sub-item model in select-amount mode to a RecyclerView row, styling it by the
 * isBrazil flag, fixed-item status, required type, selection state and sold-out status. bind sets
 * the name, description, margins, background and add-on price, then runs the helpers in a fixed
 * order: selection controls, text style, image alpha, bottom area, header image and tag, sold-out
 * state, and last the price anchoring, which reads the visibilities the earlier steps left. Taps
 * on the selection text or the stepper change the model's amount and selected flag directly, and
 * 300 ms later report the change through onSelectionStateChanged with the group and sub-item ids.
 * A ConstraintSet listener built on each bind lets the stepper move the price and itself relative
 * to each other.
 */
package com.didi.soda.goodsV2.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.rfusion.utils.RFDisplayUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.util.ClickUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.goodsV2.GoodsMultiLevelContainerView;
import com.didi.soda.customer.widget.goodsV2.stepper.GoodsQuantityAnimNewSkuStepper;
import com.didi.soda.customer.widget.goodsV2.stepper.GoodsStepperListener;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseComboSubItemRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.goodsV2.widgets.GoodFixLoadImage;
import com.didi.soda.goodsV2.widgets.GoodItemTagLayout;

import sc.BinderLogic;

/**
 * Rows are recycled, so every bind must set each visibility, margin, color, background and
 * listener it touches. Any step left out lets a row keep the look of the model it showed before.
 */
public abstract class AbstractGoodsComboSelectAmountSubItemNewSkuBinder extends ItemBinder<GoodsPurchaseComboSubItemRvModel, AbstractGoodsComboSelectAmountSubItemNewSkuBinder.ViewHolder> implements BinderLogic {

    @Override
    @NonNull
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Both layouts must define every id that ViewHolder looks up. attachToRoot is false
        // because RecyclerView attaches the row itself.
        if (GlobalContext.isBrazil()) {
            return new ViewHolder(inflater.inflate(R.layout.customer_binder_goods_purchase_combo_select_amount_subitem_new_sku_br, container, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.customer_binder_goods_purchase_combo_select_amount_subitem_new_sku, container, false));
    }


    /**
     * Models whose isSelectAmount is false are refused by this binder.
     */
    @Override
    public boolean extraCanBindCondition(GoodsPurchaseComboSubItemRvModel goodsPurchaseComboSubItemRvModel) {
        return goodsPurchaseComboSubItemRvModel.isSelectAmount;
    }

    @Override
    public void bind(@NonNull final ViewHolder holder, @NonNull final GoodsPurchaseComboSubItemRvModel item) {
        // Built again on each bind so that both callbacks capture this holder and this item. The
        // stepper receives it through bindStepperModel in handleSelectionAction and calls the two
        // methods to switch between the layouts.
        GoodsQuantityAnimNewSkuStepper.AdjustStepperToPriceListener priceLayoutListener = new GoodsQuantityAnimNewSkuStepper.AdjustStepperToPriceListener() {
            @Override
            public void resetStepperToPriceLayout() {
                // Cloning the current constraints means only the anchors listed below change. The
                // result pins the stepper to the parent top and centers the price vertically on
                // the stepper, ending go_dimen_8 before the stepper's start, so both sit on one
                // row.
                ConstraintSet set = new ConstraintSet();
                set.clone(holder.contentLayout);
                set.clear(holder.mGoodsStepper.getId(), ConstraintSet.TOP);
                set.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                // Each old anchor is cleared before the new one is connected, so that a constraint
                // left by the other layout cannot remain alongside it.
                set.clear(holder.mAdditionalPrice.getId(), ConstraintSet.TOP);
                set.clear(holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM);
                set.clear(holder.mAdditionalPrice.getId(), ConstraintSet.END);
                set.connect(holder.mAdditionalPrice.getId(), ConstraintSet.TOP,
                        holder.mGoodsStepper.getId(), ConstraintSet.TOP);
                set.connect(holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM,
                        holder.mGoodsStepper.getId(), ConstraintSet.BOTTOM);
                set.connect(holder.mAdditionalPrice.getId(), ConstraintSet.END,
                        holder.mGoodsStepper.getId(), ConstraintSet.START, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_8));
                set.applyTo(holder.contentLayout);
            }

            @Override
            public void updateStepperToPriceLayout() {
                ConstraintSet set = new ConstraintSet();
                set.clone(holder.contentLayout);
                // The price moves to the parent's top-end corner with a go_dimen_24 end margin,
                // and the stepper is then placed below something chosen by the item state.
                set.clear(holder.mAdditionalPrice.getId(), ConstraintSet.TOP);
                set.clear(holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM);
                set.clear(holder.mAdditionalPrice.getId(), ConstraintSet.END);
                set.connect(holder.mAdditionalPrice.getId(), ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(holder.mAdditionalPrice.getId(), ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24));
                set.clear(holder.mGoodsStepper.getId(), ConstraintSet.TOP);
                // The three cases: an enabled item with a price and amount of at least 2 goes
                // under mEachView, which handleSelectionAction shows under the same test. Any
                // other priced item goes under the price, and an item with price 0 goes to the
                // parent top. For example, price 5 with amount 1 takes the second case, and price
                // 0 with amount 3 takes the third.
                if (item.selectionState != GoodsPurchaseSubItemRvModel.SelectionState.DISABLED && item.additionalPrice > 0 && item.getAmount() >= 2) {
                    set.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP,
                            holder.mEachView.getId(), ConstraintSet.BOTTOM, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24));
                } else if (item.additionalPrice > 0) {
                    set.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP,
                            holder.mAdditionalPrice.getId(), ConstraintSet.BOTTOM, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24));
                } else {
                    set.connect(holder.mGoodsStepper.getId(), ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                }
                set.applyTo(holder.contentLayout);
            }
        };
        // The tag lets other code find this row's view by item.itemTag.
        holder.itemView.setTag(item.itemTag);
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        holder.mSubItemName.setText("" + item.name);

        // Fixed items never show a description, even when desc is set.
        if (TextUtils.isEmpty(item.desc) || item.isFixedItem()) {
            holder.mSubItemDesc.setVisibility(View.GONE);
        } else {
            holder.mSubItemDesc.setVisibility(View.VISIBLE);
            holder.mSubItemDesc.setText(item.desc);
        }

        // A fixed item whose topLineType is ROUND_NO_LINE keeps whatever top margin the row
        // already had. Every other row is reset to rf_dimen_0.
        if (item.isFixedItem()) {
            if (item.topLineType != GoodsPurchaseComboSubItemRvModel.ComboBottomLineType.ROUND_NO_LINE) {
                setItemTopMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
            }
        } else {
            setItemTopMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
        }

        if (item.isFixedItem()) {
            // Fixed rows get a white background, horizontal margins of go_dimen_24 or go_dimen_16
            // chosen by the isBrazil flag, a top padding of rf_dimen_32 and a larger name size of
            // rf_dimen_36.
            holder.itemView.setBackgroundColor(Color.WHITE);
            if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (GlobalContext.isBrazil()) {
                    layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
                    layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
                } else {
                    layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16);
                    layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16);
                }
                // Reapplying the same params object requests layout, which also applies the top
                // margin set in place just above.
                holder.itemView.setLayoutParams(layoutParams);
            }
            holder.itemView.setPadding(0, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32), 0, 0);
            holder.mSubItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_36));
        } else {
            if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (GlobalContext.isBrazil()) {
                    layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.customer_widget_goods_sku_content_margin_horizon);
                    layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.customer_widget_goods_sku_content_margin_horizon);
                } else {
                    layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32);
                    layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32);
                }
                holder.itemView.setLayoutParams(layoutParams);
            }
            // handleBottomBg later sets the background again for every non-fixed row: round for
            // the last row in a group, square otherwise.
            if (GoodsDataHelper.isRequired(item.requiredType)) {
                holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku_required_br);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku);
            }
            // The padding must be zeroed because a recycled row may still carry the rf_dimen_32
            // top padding of a fixed row.
            holder.itemView.setPadding(0, 0, 0, 0);

            if (GlobalContext.isBrazil()){
                holder.mSubItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_28));
            } else {
                holder.mSubItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32));
            }
        }

        // The price shows only when it is positive and the row is not fixed. It is formatted with
        // the item's currency and a "+" prefix. handleSoldOutStatus may hide it again.
        if (item.additionalPrice > 0 && !item.isFixedItem()) {
            holder.mAdditionalPrice.setVisibility(View.VISIBLE);
            holder.mAdditionalPrice.setText("+" + LocalizationUtils.CurrencyUtils.getCurrency(item.additionalPrice, item.currency));
        } else {
            holder.mAdditionalPrice.setVisibility(View.GONE);
        }
        // Order matters here. Sold-out handling runs after the selection setup so that it can hide
        // the controls shown there. handleBottomBg reads mEachView's visibility, which the
        // selection setup sets. handlePriceLayout runs last because it picks its anchor from the
        // final visibilities.
        handleSelectionAction(holder, item, priceLayoutListener);
        handleTextStyle(holder.mSubItemName.getContext(), holder, item);
        handleImgAlpha(holder, item);
        handleBottomBg(holder, item);
        handTagAndHeaderImage(holder, item);
        handleSoldOutStatus(holder, item);
        handlePriceLayout(holder, item);
    }


    @Override
    public Class<GoodsPurchaseComboSubItemRvModel> bindDataType() {
        return GoodsPurchaseComboSubItemRvModel.class;
    }

    /**
     * Picks the first visible right-side control, in the order selection text, selection icon,
     * stepper, sold-out label. When that control is not the stepper, the price is centered
     * vertically on it. When it is the stepper, the ConstraintSet listener handles placement
     * instead.
     */
    private void handlePriceLayout(ViewHolder holder, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        View rightLayout = null;
        if (holder.mSelectionTv.getVisibility() == View.VISIBLE) {
            rightLayout = holder.mSelectionTv;
        } else if (holder.mSelectionIv.getVisibility() == View.VISIBLE) {
            rightLayout = holder.mSelectionIv;
        } else if (holder.mGoodsStepper.getVisibility() == View.VISIBLE) {
            rightLayout = holder.mGoodsStepper;
        } else if (holder.mSoldOutTv.getVisibility() == View.VISIBLE) {
            rightLayout = holder.mSoldOutTv;
        }

        if (!(rightLayout instanceof GoodsQuantityAnimNewSkuStepper)) {
            ViewGroup.LayoutParams layoutLp = holder.mAdditionalPrice.getLayoutParams();
            if (layoutLp instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutLp).topToTop = rightLayout.getId();
                ((ConstraintLayout.LayoutParams) layoutLp).bottomToBottom = rightLayout.getId();

                holder.mAdditionalPrice.setLayoutParams(layoutLp);
            }
        }


        // The content layout's bottom constraint is unset in both branches, so its height follows
        // its own children rather than the parent's bottom.
        ViewGroup.LayoutParams layoutLp = holder.contentLayout.getLayoutParams();
        if (layoutLp instanceof ConstraintLayout.LayoutParams) {
            if (TextUtils.isEmpty(comboSubItemRvModel.imageUrl)) {
                ((ConstraintLayout.LayoutParams) layoutLp).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                ((ConstraintLayout.LayoutParams) layoutLp).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                // The width is exact: screen width minus two rf_dimen_32 margins. For example, if
                // rf_dimen_32 resolved to 48 px, a 1080 px screen gives 984 px. The height is
                // unspecified, so the row is measured at its natural height.
                int selectedWidthSpec = View.MeasureSpec.makeMeasureSpec(RFDisplayUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32) * 2, View.MeasureSpec.EXACTLY);
                int selectedHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                holder.itemView.measure(selectedWidthSpec, selectedHeightSpec);
                holder.contentLayout.getMeasuredHeight();
                holder.heanderImageView.getMeasuredHeight();
            }
        }
    }


    /**
     * Without an image, the header view is hidden and the name gets an rf_dimen_24 left margin.
     * With an image, the name's margin is zeroed and the view is sized before loading.
     */
    private void handTagAndHeaderImage(ViewHolder holder, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        if (TextUtils.isEmpty(comboSubItemRvModel.imageUrl)) {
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
            int imgWH;
            int imgWidth;
            // Fixed items use an rf_dimen_64 square and pass half of that as the last load
            // argument. Non-fixed items pass go_dimen_24. They use a go_dimen_80 square when
            // isBrazil and isSmallImage both hold, and an rf_dimen_96 square otherwise.
            if (comboSubItemRvModel.isFixedItem()) {
                imgWH = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);
                imgWidth = imgWH / 2;
                ViewGroup.LayoutParams layoutLp = holder.heanderImageView.getLayoutParams();
                layoutLp.width = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);
                layoutLp.height = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);
            } else {
                imgWidth = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
                ViewGroup.LayoutParams layoutLp = holder.heanderImageView.getLayoutParams();
                if (GlobalContext.isBrazil() && comboSubItemRvModel.isSmallImage()) {
                    layoutLp.width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_80);
                    layoutLp.height = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_80);
                    imgWH = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_80);
                } else {
                    layoutLp.width = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_96);
                    layoutLp.height = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_96);
                    imgWH = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_96);
                }
            }
            // The width and height on layoutLp were changed in place on the view's existing
            // params; the two sizes passed here are imgWH and imgWidth.
            GoodFixLoadImage.load(context, comboSubItemRvModel.imageUrl,
                    holder.heanderImageView, imgWH, imgWidth);

        }
        // 设置标签
        if (comboSubItemRvModel.tagList != null && comboSubItemRvModel.tagList.size() > 0) {
            // Only the first tag is shown, and the exposure is tracked with the group and sub-item
            // ids on every bind that has a tag. setData(null) in the other branch clears a tag
            // left by a recycled row.
            GoodsSubItemEntity.ItemTagEntity data = comboSubItemRvModel.tagList.get(0);
            holder.tagLayout.setData(data);
            trackRecommondTagShow(comboSubItemRvModel.groupId, comboSubItemRvModel.subItemId);
        } else {
            holder.tagLayout.setData(null);
        }
    }

    /**
     * Sold-out handling applies only when isBrazil is true, and never to fixed items. A sold-out
     * row hides the selection text, icon, price, "each" label and stepper, leaving only the
     * sold-out label. Outside that flag, the label is always hidden.
     */
    private void handleSoldOutStatus(ViewHolder holder, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        if (GlobalContext.isBrazil()) {
            if (!comboSubItemRvModel.isSoldOut() || comboSubItemRvModel.isFixedItem()) {
                holder.mSoldOutTv.setVisibility(View.GONE);
            } else {
                holder.mSoldOutTv.setVisibility(View.VISIBLE);
                holder.mSelectionIv.setVisibility(View.GONE);
                holder.mSelectionTv.setVisibility(View.GONE);
                holder.mAdditionalPrice.setVisibility(View.GONE);
                holder.mEachView.setVisibility(View.GONE);
                holder.mGoodsStepper.setVisibility(View.GONE);
            }
        } else {
            holder.mSoldOutTv.setVisibility(View.GONE);
        }
    }

    private void handleSelectionAction(ViewHolder holder, GoodsPurchaseComboSubItemRvModel item, GoodsQuantityAnimNewSkuStepper.AdjustStepperToPriceListener listener) {
        // A disabled row turns off adding in the model. A fixed or single-choice row then shows
        // "xN" when its amount is above 0, or the disabled selection icon when it is 0. A
        // multi-choice row shows the stepper read-only.
        if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            item.setAddEnabled(false);
            if (item.isFixedItem() || item.isSingleChoice) {
                if (item.getAmount() > 0) {
                    holder.mSelectionTv.setText("x" + item.getAmount());
                    holder.mSelectionTv.setVisibility(View.VISIBLE);
                    holder.mSelectionIv.setVisibility(View.GONE);
                } else {
                    // 套餐单品选择态
                    holder.mSelectionTv.setVisibility(View.GONE);
                    holder.mSelectionIv.setImageResource(R.drawable.customer_ic_goods_single_selection_disabled_new_sku);
                    holder.mSelectionIv.setVisibility(View.VISIBLE);

                }
                holder.mGoodsStepper.setVisibility(View.GONE);
            } else {
                holder.mGoodsStepper.bindStepperModel(item.getStepperModel(), listener);
                // Clearing the stepper listener means a disabled multi-choice row's taps do not
                // change the model. The listener must still be cleared because a recycled stepper
                // may hold one from an enabled row.
                holder.mGoodsStepper.setGoodsStepperListener(null);
                holder.mGoodsStepper.setVisibility(View.VISIBLE);
                holder.mSelectionTv.setVisibility(View.GONE);
                holder.mSelectionIv.setVisibility(View.GONE);
            }
            holder.mEachView.setVisibility(View.GONE);
        } else {
            // An enabled row allows adding until reachedMax. The "each" label appears only when
            // the item is priced and its amount is at least 2, e.g. price 3 with amount 2 shows
            // it, and amount 1 hides it.
            item.setAddEnabled(!item.reachedMax);

            if (item.additionalPrice > 0 && item.getAmount() >= 2) {
                holder.mEachView.setVisibility(View.VISIBLE);
            } else {
                holder.mEachView.setVisibility(View.GONE);
            }

            // Fixed and single-choice rows are selected automatically on bind when unselected and
            // then show "x1". Otherwise they show the model's selected amount. The price font is
            // normal for an unselected state and bold otherwise.
            if (item.isFixedItem() || item.isSingleChoice) {
                if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                    selectSubItem(holder, item);
                    holder.mSelectionTv.setText("x1");
                } else {
                    holder.mSelectionTv.setText("x" + item.getSelectedAmount());
                }
                if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                    IToolsService.FontType fontType = IToolsService.FontType.NORMAL;
                    ServiceLocator.getService(IToolsService.class)
                            .setFontType(holder.mAdditionalPrice, fontType);
                } else {
                    ServiceLocator.getService(IToolsService.class)
                            .setFontType(holder.mAdditionalPrice, IToolsService.FontType.BOLD);
                }
                holder.mGoodsStepper.setVisibility(View.GONE);
                holder.mSelectionIv.setVisibility(View.GONE);
                holder.mSelectionTv.setVisibility(View.VISIBLE);
                // The listener is set again on each bind so that it captures the current holder
                // and item. A tap acts only while the item is still unselected, so repeated taps
                // do not raise the amount.
                holder.mSelectionTv.setOnClickListener(view -> {
                    if (item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED) {
                        selectSubItem(holder, item);
                    }
                });
            } else {
                holder.mGoodsStepper.setVisibility(View.VISIBLE);
                holder.mSelectionTv.setVisibility(View.GONE);
                holder.mSelectionIv.setVisibility(View.GONE);
                holder.mGoodsStepper.bindStepperModel(item.getStepperModel(), listener);
                // With isBrazil true, the price font stays normal. Otherwise it is bold while the
                // stepper count is above 0, e.g. count 1 gives bold and count 0 gives normal.
                if (GlobalContext.isBrazil()){
                    ServiceLocator.getService(IToolsService.class)
                            .setFontType(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
                } else {
                    ServiceLocator.getService(IToolsService.class)
                            .setFontType(holder.mAdditionalPrice, item.getStepperModel().count > 0 ? IToolsService.FontType.BOLD : IToolsService.FontType.NORMAL);
                }

                holder.mGoodsStepper.setGoodsStepperListener(new GoodsStepperListener() {
                    @Override
                    public void onAddClick() {
                        // The guards run in order: max reached, a fast repeat tap as judged by
                        // ClickUtils, then whether canSubItemSelected allows another selection in
                        // this group. Any of them ends the tap without changing the model.
                        if (item.reachedMax) {
                            return;
                        }
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!canSubItemSelected(item.groupId)) {
                            return;
                        }
                        selectSubItem(holder, item);
                        if (GlobalContext.isBrazil()) {
                            ServiceLocator.getService(IToolsService.class)
                                    .setFontType(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
                        } else {
                            ServiceLocator.getService(IToolsService.class)
                                    .setFontType(holder.mAdditionalPrice, IToolsService.FontType.BOLD);
                        }
                    }

                    @Override
                    public void onSubtractClick() {
                        // The stepper is refreshed from the model right after the decrease, so its
                        // count matches the amount. At 0 the model is reset and the price returns
                        // to the normal font.
                        item.decreaseAmount();
                        holder.mGoodsStepper.updateStepperModel(item.getStepperModel());
                        if (item.getAmount() > 0) {
                            item.markSelected(true);
                        } else {
                            item.resetAmount();
                            ServiceLocator.getService(IToolsService.class)
                                    .setFontType(holder.mAdditionalPrice, IToolsService.FontType.NORMAL);
                        }

                        // The flag passed on is whether any selected amount remains, e.g. going
                        // from 2 to 1 passes true and from 1 to 0 passes false. Like
                        // selectSubItem, it reports 300 ms later on the UI thread.
                        boolean stateChanged = item.getSelectedAmount() > 0;
                        UiThreadHandler.postDelayed(() -> onSelectionStateChanged(item.groupId, item.subItemId, stateChanged, true), 300);
                    }
                });
            }
        }
    }

    /**
     * The steps run in order: raise the amount, push the new stepper model to the view, and mark
     * the item selected. The change is then reported 300 ms later with selected true, and the ids
     * are read from the item when the delayed call runs.
     */
    private void selectSubItem(ViewHolder holder, GoodsPurchaseComboSubItemRvModel item) {
        item.increaseAmount();
        holder.mGoodsStepper.updateStepperModel(item.getStepperModel());
        item.markSelected(true);

        UiThreadHandler.postDelayed(() -> onSelectionStateChanged(item.groupId, item.subItemId, true, true), 300);
    }

    private void handleBottomBg(ViewHolder holder, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        // The bottom margin is reset to rf_dimen_0 first, so a recycled row does not keep the
        // rf_dimen_60 space of an earlier model.
        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0));
        // Fixed rows get a white bottom strip, and the bottom line is hidden in every case.
        // ROUND_NO_LINE and unlisted types add rf_dimen_60 of bottom margin when needBottomSpace
        // is set. The strip height is then based on rf_dimen_32.
        if (comboSubItemRvModel.isFixedItem()) {
            holder.mVBottom.setBackgroundColor(Color.WHITE);
            switch (comboSubItemRvModel.bottomLineType) {
                case SQUARE_NO_LINE:
                    holder.mVBottomLine.setVisibility(View.GONE);
                    break;
                case ROUND_NO_LINE:
                    holder.mVBottomLine.setVisibility(View.GONE);
                    if (comboSubItemRvModel.needBottomSpace) {
                        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60));
                    }
                    break;
                case SQUARE_WITH_LINE:
                    holder.mVBottomLine.setVisibility(View.GONE);
                    break;
                default:
                    holder.mVBottomLine.setVisibility(View.GONE);
                    if (comboSubItemRvModel.needBottomSpace) {
                        setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60));
                    }
            }
            setMVBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32));
        } else {
            holder.mVBottomLine.setVisibility(View.GONE);
            // The last row of a group takes the round background, in its required or plain
            // variant, on both the row and the strip. This closes the group's card.
            if (comboSubItemRvModel.isLastInGroup) {
                if (GoodsDataHelper.isRequired(comboSubItemRvModel.requiredType)) {
                    holder.mVBottom.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku_required);
                    holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku_required);
                } else {
                    holder.mVBottom.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku);
                    holder.itemView.setBackgroundResource(R.drawable.customer_shape_bg_sub_combo_bottom_round_white_new_sku);
                }
                if (comboSubItemRvModel.needBottomSpace) {
                    setItemBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60));
                }
                // The bottom margin is then set to go_dimen_24 and applied with setLayoutParams.
                // This replaces the rf_dimen_60 value written just above.
                if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
                    holder.itemView.setLayoutParams(layoutParams);
                }
            } else {
                Context context = holder.itemView.getContext();
                // Each view gets its own drawable from a separate getSquareDrawable call. The
                // strip height is based on rf_dimen_40.
                holder.itemView.setBackground(getSquareDrawable(context, comboSubItemRvModel));
                holder.mVBottom.setBackground(getSquareDrawable(context, comboSubItemRvModel));
                setMVBottomMargin(holder, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_40));
            }
        }
    }


    /**
     * Returns null when there is no context, which clears the background it is passed to.
     * Otherwise it returns the required or plain square drawable, chosen by
     * GoodsDataHelper.isRequired on the item's requiredType.
     */
    private Drawable getSquareDrawable(Context context, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        if (context == null) {
            return null;
        }
        if (GoodsDataHelper.isRequired(comboSubItemRvModel.requiredType)) {
            return context.getDrawable(R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku_required_br);
        }
        return context.getDrawable(R.drawable.customer_shape_bg_sub_combo_bottom_square_new_sku);

    }

    /**
     * This sets the strip's height, not a margin. The height is dimen plus rf_dimen_30 when the
     * "each" label is visible, and dimen alone otherwise. Because of that check, it must run after
     * handleSelectionAction has set mEachView's visibility.
     */
    private void setMVBottomMargin(ViewHolder holder, int dimen) {
        if (holder.mVBottom.getLayoutParams() != null && holder.mVBottom.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams bottomLayout = (ConstraintLayout.LayoutParams)holder.mVBottom.getLayoutParams();
            if (holder.mEachView.getVisibility() == View.VISIBLE) {
                bottomLayout.height = dimen + ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_30);
            } else {
                bottomLayout.height = dimen;
            }
        }
    }

    /**
     * The header image is drawn at half opacity for a disabled item and at full opacity otherwise.
     * The full-opacity reset matters for recycled rows.
     */
    private void handleImgAlpha(ViewHolder holder, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        float alpha = 1f;
        if (comboSubItemRvModel.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            alpha = 0.5f;
        }
        holder.heanderImageView.setAlpha(alpha);
    }

    private void handleTextStyle(Context context, ViewHolder holder, GoodsPurchaseComboSubItemRvModel comboSubItemRvModel) {
        // When isBrazil is true, the selection text uses go_font_size_28 for fixed rows and
        // go_font_size_24 otherwise. Without that flag, its size is left as the layout defines it.
        if (GlobalContext.isBrazil()) {
            if (comboSubItemRvModel.isFixedItem()) {
                holder.mSelectionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_28));
            } else {
                holder.mSelectionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_font_size_24));
            }
        }
        // A disabled item greys all four texts with one color. Otherwise the name, price and
        // selection text share the primary color of the active palette, and the description uses a
        // secondary one. The isBrazil flag picks the palette.
        if (comboSubItemRvModel.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.DISABLED) {
            holder.mAdditionalPrice.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
            holder.mSelectionTv.setTextColor(holder.mSelectionTv.getContext().getResources().getColor(com.didi.go_design.R.color.go_alias_color_background_quaternary));
        } else {
            if (GlobalContext.isBrazil()) {
                holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
                holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_secondary));
                holder.mAdditionalPrice.setTextColor(context
                        .getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
                holder.mSelectionTv.setTextColor(holder.mSelectionTv.getContext().getResources().getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
            } else {
                holder.mSubItemName.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
                holder.mSubItemDesc.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
                holder.mAdditionalPrice.setTextColor(context
                        .getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
                holder.mSelectionTv.setTextColor(context.getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000));
            }
        }

        // The integers are style codes passed to GOTextView.setTypeface. Fixed and non-fixed rows
        // use different codes, and each locale flag has its own pair.
        if (comboSubItemRvModel.isFixedItem()) {
            if (GlobalContext.isBrazil()) {
                holder.mSubItemName.setTypeface(2);
            } else {
                holder.mSubItemName.setTypeface(8);
            }
        } else {
            if (GlobalContext.isBrazil()) {
                holder.mSubItemName.setTypeface(0);
            } else {
                holder.mSubItemName.setTypeface(1);
            }
        }

    }

    /**
     * Hides the container when the item is null or its multi-level list is empty. Otherwise it
     * fills the container and shows it only while the item is SELECTED.
     */
    private void handleMultiLevelContainer(ViewHolder holder, GoodsPurchaseComboSubItemRvModel item) {
        if (item == null || CollectionUtils.isEmpty(item.multiLevelList)) {
            holder.mMultiLeveContainer.setVisibility(View.GONE);
        } else {
            holder.mMultiLeveContainer.setDate(item.multiLevelList);
            holder.mMultiLeveContainer.setVisibility(item.selectionState == GoodsPurchaseSubItemRvModel.SelectionState.SELECTED ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Changes the existing RecyclerView.LayoutParams in place, with no setLayoutParams call. The
     * value takes effect on the row's next layout pass, such as the one bind requests when it
     * reapplies the same params.
     */
    private void setItemBottomMargin(ViewHolder holder, int dimen) {
        if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = dimen;
        }
    }

    /**
     * Works like setItemBottomMargin on topMargin. Rows whose params are not
     * RecyclerView.LayoutParams are left unchanged.
     */
    private void setItemTopMargin(ViewHolder holder, int dimen) {
        if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = dimen;
        }
    }

    /**
     * Looks up every view once, when the holder is created, and keeps the references for all later
     * binds. findViewById returns null for any id the inflated layout does not define.
     */
    public static class ViewHolder extends ItemViewHolder<GoodsPurchaseComboSubItemRvModel> {
        GoodItemTagLayout tagLayout;
        ImageView heanderImageView;
        ConstraintLayout contentLayout;
        GOTextView mSubItemName;
        TextView mSubItemDesc;
        TextView mAdditionalPrice;
        TextView mEachView;
        GoodsQuantityAnimNewSkuStepper mGoodsStepper;
        TextView mSelectionTv;
        GoodsMultiLevelContainerView mMultiLeveContainer;
        ImageView mSelectionIv;
        TextView mSoldOutTv;
        View mVBottom;
        View mVBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tagLayout = itemView.findViewById(R.id.customer_ll_goods_sub_item_tag);
            heanderImageView = itemView.findViewById(R.id.customer_iv_goods_sub_item_img_view);
            contentLayout = itemView.findViewById(R.id.customer_iv_goods_sub_item_content_layout);
            mSubItemName = itemView.findViewById(R.id.customer_tv_goods_sub_item_name);
            mSubItemDesc = itemView.findViewById(R.id.customer_tv_goods_sub_item_desc);
            mAdditionalPrice = itemView.findViewById(R.id.customer_tv_goods_sub_item_additional_price);
            mEachView = itemView.findViewById(R.id.customer_tv_goods_sub_item_each);
            mGoodsStepper = itemView.findViewById(R.id.customer_custom_stepper);
            mSelectionTv = itemView.findViewById(R.id.customer_tv_goods_sub_item_select_icon);
            mSoldOutTv = itemView.findViewById(R.id.customer_tv_goods_sub_item_sold_out);
            mMultiLeveContainer = itemView.findViewById(R.id.customer_custom_subitem_multi_level_container);
            mSelectionIv = itemView.findViewById(R.id.customer_iv_goods_sub_item_select_icon);
            mVBottom = itemView.findViewById(R.id.v_bottom);
            mVBottomLine = itemView.findViewById(R.id.v_bottom_line);

            // The selection text starts in the normal font. bind changes only its size, color and
            // text, never its font.
            ServiceLocator.getService(IToolsService.class)
                    .setFontType(mSelectionTv, IToolsService.FontType.NORMAL);
        }
    }
}
