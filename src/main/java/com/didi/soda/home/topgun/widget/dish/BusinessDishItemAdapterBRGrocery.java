/*
 * Shows grocery product cards in a RecyclerView, one card per SearchFoodItemModel held in the
 * adapter's own items list. updateItems replaces that list and the optional split position and
 * text. onCreateViewHolder inflates a single layout into a DishItemViewHolder, which looks up its
 * subviews once. onBindViewHolder then reports the bind to the bind listener and fills the image,
 * name, description, tags, price and split divider. Taps on the image or the add button reach the
 * click listener as ACTION_IMAGE_CLICK or ACTION_ADD, together with the row's model.
 */
package com.didi.soda.home.topgun.widget.dish;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.go_design.R;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.foundation.rpc.entity.ItemSplitEntity;
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.DrawableUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.widget.RoundImageView;
import com.didi.soda.customer.widget.search.SearchFoodItemView;
import com.didi.soda.customer.widget.text.CustomerVerticalTextView;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.home.topgun.widget.DishTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:综超商品item
 */
public class BusinessDishItemAdapterBRGrocery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every position; it is final, so updateItems clears and refills it in place
     * rather than replacing it.
     */
    public final List<SearchFoodItemView.SearchFoodItemModel> items = new ArrayList<>();

    /**
     * Position whose row shows the split divider; it is honoured only when it is above zero and
     * splitText is non-null, and it keeps its last value when updateItems receives no split
     * entity.
     */
    public int splitIdx;

    public String splitText;

    /**
     * Holds the last non-null category id passed to updateItems; a null argument leaves the
     * previous value in place.
     */
    public String categoryId;

    public OnItemClickListener clickListener;

    /**
     * Action codes passed as the second argument of OnItemClickListener.onItemClick, so one
     * listener can tell an image tap from an add tap.
     */
    public static final int ACTION_IMAGE_CLICK = 2;

    public static final int ACTION_ADD = 1;

    public OnItemBindListener bindListener;

    /**
     * The click handlers read the listener through this accessor when the tap happens, so a
     * listener set after a row was bound still receives that row's clicks.
     */
    public static OnItemClickListener getOnItemClickListener(BusinessDishItemAdapterBRGrocery adapter) {
        return adapter.clickListener;
    }

    /**
     * Null categoryId or itemSplitEntity keeps the earlier values. For example, an entity with
     * splitIdx 3 and some text puts the divider on the fourth row.
     */
    public void updateItems(List<SearchFoodItemView.SearchFoodItemModel> items, String categoryId, ItemSplitEntity itemSplitEntity) {
        if (categoryId != null) {
            this.categoryId = categoryId;
        }

        if (null != itemSplitEntity) {
            this.splitIdx = itemSplitEntity.getSplitIdx();
            this.splitText = itemSplitEntity.getSplitText();
        }
        this.items.clear();
        notifyDataSetChanged();
        // addAll copies the caller's element references into this adapter's own list, so later
        // changes to the caller's list do not affect the adapter.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemBindListener(OnItemBindListener listener) {
        bindListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A position past the end or a null model returns before any view is touched, so the
        // recycled row keeps whatever it showed before.
        if (holder == null || items == null || position >= items.size()) {
            return;
        }
        final SearchFoodItemView.SearchFoodItemModel itemModel = items.get(position);
        if (itemModel == null) {
            return;
        }
        // Called on every bind, including rebinds while scrolling, and always with false as the
        // second argument.
        if (bindListener != null) {
            bindListener.onItemBind(itemModel, false);
        }

        // The cast holds because onCreateViewHolder only ever creates DishItemViewHolder
        // instances.
        DishItemViewHolder dishItemViewHolder = (DishItemViewHolder) holder;
        bindImage(itemModel, dishItemViewHolder);

        DishItemViewHolder.getDishNameView(dishItemViewHolder).setText(itemModel.itemName);
        // Both visibility and text are reset in each branch because holders are recycled;
        // otherwise another product's description could stay on screen.
        if (TextUtils.isEmpty(itemModel.buyDesc)) {
            DishItemViewHolder.getFreshDescView(dishItemViewHolder).setVisibility(View.GONE);
            DishItemViewHolder.getFreshDescView(dishItemViewHolder).setText("");
        } else {
            DishItemViewHolder.getFreshDescView(dishItemViewHolder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getFreshDescView(dishItemViewHolder).setText(itemModel.buyDesc);
        }
        bindTags(itemModel, dishItemViewHolder);

        // A new listener is set on each bind so that it captures this row's model rather than the
        // one from an earlier bind.
        DishItemViewHolder.getAddButton(dishItemViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener(BusinessDishItemAdapterBRGrocery.this) != null) {
                    getOnItemClickListener(BusinessDishItemAdapterBRGrocery.this).onItemClick(itemModel, ACTION_ADD);
                }
            }
        });
        bindPrice(itemModel, dishItemViewHolder);

        bindSplitDivider(dishItemViewHolder, position);
    }

    /**
     * Shows the divider on exactly one position. With splitIdx 5, only row 5 shows it; with
     * splitIdx 0, no row ever does. Every other row hides it explicitly, because a recycled holder
     * may still show it.
     */
    public final void bindSplitDivider(DishItemViewHolder dishItemViewHolder, int position) {
        if (this.splitIdx > 0 && position == splitIdx && splitText != null) {
            // 分割位置，展示分割线
            DishItemViewHolder.getHotDivider(dishItemViewHolder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getHotDividerTextView(dishItemViewHolder).setText(this.splitText);
        } else {
            DishItemViewHolder.getHotDivider(dishItemViewHolder).setVisibility(View.GONE);
        }
    }


    /**
     * Loads itemImg into the rounded image view. The same rounded drawable serves as both
     * placeholder and error image, so a failed load looks like a row that is still loading.
     * Corners use go_dimen_32 on all sides.
     */
    public final void bindImage(final SearchFoodItemView.SearchFoodItemModel itemModel, DishItemViewHolder dishItemViewHolder) {
        FlyImageLoader.loadImage(dishItemViewHolder.itemView.getContext(), itemModel.itemImg)
                .placeholder(DishItemViewHolder.getPlaceholderDrawable(dishItemViewHolder))
                .error(DishItemViewHolder.getPlaceholderDrawable(dishItemViewHolder))
                .fitCenter()
                .transform(new RoundedCornersTransformation(dishItemViewHolder.itemView.getContext(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
                .into(DishItemViewHolder.getDishImageView(dishItemViewHolder));
        // As with the add button, the listener is replaced on each bind so that the tap reports
        // this row's model.
        DishItemViewHolder.getDishImageView(dishItemViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener(BusinessDishItemAdapterBRGrocery.this) != null) {
                    getOnItemClickListener(BusinessDishItemAdapterBRGrocery.this).onItemClick(itemModel, ACTION_IMAGE_CLICK);
                }
            }
        });
    }

    /**
     * Treats priceInfo entry 0 as the charged price and entry 1 as the original price. A list of
     * one entry sets the charged price and hides the original price. An empty list clears both,
     * and a null entry clears only its own view.
     */
    public final void bindPrice(SearchFoodItemView.SearchFoodItemModel model, DishItemViewHolder holder) {
        if (CollectionUtils.isEmpty(model.priceInfo)) {
            DishItemViewHolder.getOriginPriceView(holder).setVisibility(View.GONE);
            DishItemViewHolder.getOriginPriceView(holder).setText("");
            DishItemViewHolder.getChargePriceView(holder).setText("");
        } else {
            PromptEntity chargePriceInfo = model.priceInfo.get(0);
            if (chargePriceInfo != null) {
                DishItemViewHolder.getChargePriceView(holder).setText(chargePriceInfo.content);
            } else {
                DishItemViewHolder.getChargePriceView(holder).setText("");
            }

            // Checking the size first keeps get(1) from going out of range on a list with one
            // entry.
            if (model.priceInfo.size() > 1 && model.priceInfo.get(1) != null) {
                DishItemViewHolder.getOriginPriceView(holder).setVisibility(View.VISIBLE);
                DishItemViewHolder.getOriginPriceView(holder).setText(model.priceInfo.get(1).content);
            } else {
                DishItemViewHolder.getOriginPriceView(holder).setVisibility(View.GONE);
                DishItemViewHolder.getOriginPriceView(holder).setText("");
            }
        }

        // The threshold view is shown only for non-empty text, and it is cleared otherwise so that
        // recycled rows do not keep an old value.
        if (!TextUtils.isEmpty(model.priceThreshold)) {
            DishItemViewHolder.getPriceThresholdView(holder).setText(model.priceThreshold);
            DishItemViewHolder.getPriceThresholdView(holder).setVisibility(View.VISIBLE);
        } else {
            DishItemViewHolder.getPriceThresholdView(holder).setText("");
            DishItemViewHolder.getPriceThresholdView(holder).setVisibility(View.GONE);
        }
    }

    /**
     * Each tag view is shown or hidden on every bind, so a recycled holder never keeps another
     * product's tag.
     */
    public final void bindTags(SearchFoodItemView.SearchFoodItemModel model, DishItemViewHolder holder) {
        //图片角标
        if (model.superscript != null) {
            DishItemViewHolder.getParityTag(holder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getParityTag(holder).setData(model.superscript, true);
        } else {
            DishItemViewHolder.getParityTag(holder).setVisibility(View.GONE);
        }

        //图片底部标签
        if (model.imgBottomTag != null && model.imgBottomTag.getContent() != null) {
            DishItemViewHolder.getMarketTagView(holder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getMarketTagView(holder).setText(model.imgBottomTag.getContent());
        } else {
            DishItemViewHolder.getMarketTagView(holder).setVisibility(View.GONE);
        }
    }

    /**
     * viewType is ignored, because every row uses the same grocery item layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.didi.soda.customer.R.layout.customer_home_business_dish_item_br_grocery, parent, false);
        return new DishItemViewHolder(itemView);
    }

    /**
     * Caches the item's subviews, which are looked up once per inflated view, together with a
     * placeholder drawable that is built once and reused on every bind.
     */
    public static class DishItemViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView mDishImageIv;
        private final GOTextView mDishNameTv;
        private final RichTextView mFreshDesc;
        private final RichTextView mDishMarketTagTv;
        private final RichTextView mDishChargePriceTv;
        private final RichTextView mDishOriginPriceTv;
        private final DishTagView mDishParityTag;
        private final GOIconView mAddButton;
        private final LinearLayout mHotDivider;
        private final CustomerVerticalTextView mHotDividerTv;
        private final GOTextView mDishPriceThresholdTv;
        private final Drawable placeholderDrawable;

        public DishItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mDishImageIv = itemView.findViewById(com.didi.soda.customer.R.id.dish_image_view);
            mDishParityTag = itemView.findViewById(com.didi.soda.customer.R.id.superscript_content);
            mDishMarketTagTv = itemView.findViewById(com.didi.soda.customer.R.id.dish_tag_view);
            mAddButton = itemView.findViewById(com.didi.soda.customer.R.id.add_btn);
            mDishChargePriceTv = itemView.findViewById(com.didi.soda.customer.R.id.dish_charge_price_view);
            mDishOriginPriceTv = itemView.findViewById(com.didi.soda.customer.R.id.dish_origin_price_view);
            mDishPriceThresholdTv = itemView.findViewById(com.didi.soda.customer.R.id.dish_price_threshold);
            mDishNameTv = itemView.findViewById(com.didi.soda.customer.R.id.dish_name_view);
            mHotDivider = itemView.findViewById(com.didi.soda.customer.R.id.customer_search_hot_divider);
            mHotDividerTv = itemView.findViewById(com.didi.soda.customer.R.id.customer_search_hot_divider_text);
            // The rounded placeholder, with 16dp corners converted to pixels, is created once per
            // holder rather than once per image load.
            placeholderDrawable = DrawableUtils.getRoundedDrawable(itemView.getContext(), com.didi.soda.customer.R.drawable.customer_skin_img_business_goods_item_x11, DisplayUtils.dip2px(itemView.getContext(), 16f));
            mFreshDesc = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_home_fresh_desc);
        }

        public static RoundImageView getDishImageView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishImageIv;
        }

        public static RichTextView getFreshDescView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mFreshDesc;
        }

        public static RichTextView getMarketTagView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishMarketTagTv;
        }

        public static GOIconView getAddButton(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mAddButton;
        }

        public static RichTextView getChargePriceView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishChargePriceTv;
        }

        public static DishTagView getParityTag(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishParityTag;
        }

        public static RichTextView getOriginPriceView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishOriginPriceTv;
        }

        public static GOTextView getPriceThresholdView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishPriceThresholdTv;
        }

        public static GOTextView getDishNameView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishNameTv;
        }

        public static LinearLayout getHotDivider(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mHotDivider;
        }

        public static CustomerVerticalTextView getHotDividerTextView(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mHotDividerTv;
        }

        public static Drawable getPlaceholderDrawable(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.placeholderDrawable;
        }
    }

    /**
     * action is ACTION_ADD for the add button and ACTION_IMAGE_CLICK for the image.
     */
    public interface OnItemClickListener {
        void onItemClick(SearchFoodItemView.SearchFoodItemModel itemModel, int action);
    }

    /**
     * This adapter always passes false for forIgnoreUserId.
     */
    public interface OnItemBindListener {
        void onItemBind(SearchFoodItemView.SearchFoodItemModel itemModel, boolean forIgnoreUserId);
    }
}
