/*
 * Binds a list of SearchFoodItemModel entries into dish cards, each with an image, name,
 * description, tags, prices and an add button. updateData replaces the list and records a split
 * index and text, which show a divider on one item. onBindViewHolder reports each bind to an
 * optional listener, then fills the card through the bind helpers. Image taps and add-button taps
 * go to a single OnItemClickListener, told apart by the CLICK_TYPE constants. DishItemViewHolder
 * looks up the card's views once and exposes them through static getters.
 */
package com.didi.soda.home.topgun.widget.dish;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.DrawableUtils;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.viewpreload.ViewPreloadManager;
import com.didi.soda.customer.widget.RoundImageView;
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel;
import com.didi.soda.customer.widget.text.CustomerVerticalTextView;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.home.topgun.widget.DishTagView;

import java.util.ArrayList;
import java.util.List;

public class BusinessDishItemAdapterBR extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "BusinessDishItemAdapterBR";
    /**
     * This list is never replaced; updateData clears and refills it in place.
     */
    public List<SearchFoodItemModel> dishItems = new ArrayList<>();
    /**
     * Holds the last non-null categoryId passed to updateData.
     */
    public String categoryId;
    public OnItemClickListener itemClickListener;
    public OnItemBindListener itemBindListener;

    public static final int CLICK_TYPE_ITEM = 1;
    public static final int CLICK_TYPE_IMAGE = 2;
    /**
     * The split fields keep their values when updateData receives a null ItemSplitEntity, so a
     * divider from an earlier load stays at the same index.
     */
    public String splitText;
    public int splitIndex;

    /**
     * models must be non-null, because ArrayList.addAll throws on null after the list has already
     * been cleared and notified.
     */
    public void updateData(List<SearchFoodItemModel> models, String categoryId, ItemSplitEntity itemSplitEntity) {
        if (categoryId != null) {
            this.categoryId = categoryId;
        }
        if( itemSplitEntity != null ){
            splitIndex = itemSplitEntity.getSplitIdx();
            splitText = itemSplitEntity.getSplitText();
        }
        // Clearing and notifying, then refilling and notifying again, gives the RecyclerView two
        // full change notifications for one update.
        dishItems.clear();
        notifyDataSetChanged();
        dishItems.addAll(models);
        notifyDataSetChanged();
    }

    public void setItemBindListener(OnItemBindListener itemBindListener) {
        this.itemBindListener = itemBindListener;
    }

    @Override
    public int getItemCount() {
        return dishItems.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The divider shows only when splitIndex is positive, equals this position and the text is
     * non-null. For example, splitIndex 3 puts it on the fourth item, and position 0 never gets
     * one. All other positions set GONE explicitly, because holders are recycled.
     */
    public final void bindSplitText(DishItemViewHolder holder, int position) {
        if( splitIndex > 0 && position == splitIndex && splitText != null  ){
            DishItemViewHolder.getHotDivider(holder).setVisibility(View.VISIBLE);
            (DishItemViewHolder.getHotDividerTv(holder)).setText(splitText);
            return;
        }
        (DishItemViewHolder.getHotDivider(holder)).setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // A position past the end of the list is skipped silently.
        if (viewHolder == null || dishItems == null || i >= dishItems.size()) {
            return;
        }

        final SearchFoodItemModel itemModel = dishItems.get(i);
        if (itemModel == null) {
            return;
        }

        // Every bind is reported with isRefreshPV set to false.
        if (itemBindListener != null) {
            itemBindListener.onItemBind(itemModel, false);
        }

        // The cast holds because onCreateViewHolder always returns a DishItemViewHolder, whatever
        // the view type.
        DishItemViewHolder itemViewHolder = (DishItemViewHolder) viewHolder;
        bindDishImage(itemModel, itemViewHolder);
        DishItemViewHolder.getDishNameTv(itemViewHolder).setText(itemModel.itemName);
        // Both visibility and text are reset here, so a recycled holder does not keep the previous
        // item's description.
        if (TextUtils.isEmpty(itemModel.buyDesc)) {
            DishItemViewHolder.getFreshDesc(itemViewHolder).setVisibility(View.GONE);
            DishItemViewHolder.getFreshDesc(itemViewHolder).setText("");
        } else {
            DishItemViewHolder.getFreshDesc(itemViewHolder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getFreshDesc(itemViewHolder).setText(itemModel.buyDesc);
        }
        bindSuperscriptAndTag(itemModel, itemViewHolder);
        // A new listener is attached on every bind and captures this position's model, so a
        // recycled button always reports the item now shown.
        DishItemViewHolder.getAddButton(itemViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemModel, CLICK_TYPE_ITEM);
                }
            }
        });
        bindPriceInfo(itemModel, itemViewHolder);
        bindSplitText(itemViewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored: every row uses the same layout, inflated without attaching to
        // the parent.
        View view = ViewPreloadManager.INSTANCE.inflate(com.didi.soda.customer.R.layout.customer_home_business_dish_item_br, viewGroup, false);
        return new DishItemViewHolder(view);
    }

    /**
     * The holder's rounded drawable serves as both placeholder and error image. The picture is
     * fit-centred and then rounded on all corners by go_dimen_32.
     */
    public final void bindDishImage(SearchFoodItemModel item, DishItemViewHolder viewHolder) {
        FlyImageLoader.loadImage(viewHolder.itemView.getContext(), item.itemImg)
                .placeholder(DishItemViewHolder.getPlaceholderDrawable(viewHolder))
                .error(DishItemViewHolder.getPlaceholderDrawable(viewHolder))
                .fitCenter()
                .transform(new RoundedCornersTransformation(viewHolder.itemView.getContext(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
                .into(DishItemViewHolder.getDishImageIv(viewHolder));
        DishItemViewHolder.getDishImageIv(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, CLICK_TYPE_IMAGE);
                }
            }
        });
    }


    /**
     * priceInfo index 0 is the charge price and index 1 the origin price. Index 2 is the
     * throw-line price, used only for zero main items. Example: a zero main item with three
     * entries shows all three prices and limits the name to one line. With two entries, the third
     * view is hidden and the name gets two lines.
     */
    public final void bindPriceInfo(SearchFoodItemModel item, DishItemViewHolder viewHolder) {
        if (!CollectionUtils.isEmpty(item.priceInfo)) {
            PromptEntity charge = item.priceInfo.get(0);
            // A null first entry clears the charge text instead of leaving the previous item's
            // value.
            if (charge != null) {
                DishItemViewHolder.getDishChargePriceTv(viewHolder).setText(charge.content);
            } else {
                DishItemViewHolder.getDishChargePriceTv(viewHolder).setText("");
            }

            if (item.priceInfo.size() > 1 && item.priceInfo.get(1) != null) {
                DishItemViewHolder.getDishOriginPriceTv(viewHolder).setVisibility(View.VISIBLE);
                DishItemViewHolder.getDishOriginPriceTv(viewHolder).setText(item.priceInfo.get(1).content);
            } else {
                DishItemViewHolder.getDishOriginPriceTv(viewHolder).setVisibility(View.GONE);
                DishItemViewHolder.getDishOriginPriceTv(viewHolder).setText("");
            }
            if (item.isZeroMainItem && item.priceInfo.size() > 2 && item.priceInfo.get(2) != null) {
                DishItemViewHolder.getDishThrowLinePriceTv(viewHolder).setText(item.priceInfo.get(2).content);
                DishItemViewHolder.getDishThrowLinePriceTv(viewHolder).setVisibility(View.VISIBLE);
                DishItemViewHolder.getDishNameTv(viewHolder).setMaxLines(1);
            } else {
                DishItemViewHolder.getDishThrowLinePriceTv(viewHolder).setText("");
                DishItemViewHolder.getDishThrowLinePriceTv(viewHolder).setVisibility(View.GONE);
                DishItemViewHolder.getDishNameTv(viewHolder).setMaxLines(2);
            }
        } else {
            // With no price entries, every price view is cleared and the name returns to two
            // lines, undoing whatever an earlier bind set on this holder.
            DishItemViewHolder.getDishOriginPriceTv(viewHolder).setVisibility(View.GONE);
            DishItemViewHolder.getDishOriginPriceTv(viewHolder).setText("");
            DishItemViewHolder.getDishChargePriceTv(viewHolder).setText("");
            DishItemViewHolder.getDishThrowLinePriceTv(viewHolder).setText("");
            DishItemViewHolder.getDishThrowLinePriceTv(viewHolder).setVisibility(View.GONE);
            DishItemViewHolder.getDishNameTv(viewHolder).setMaxLines(2);
        }
    }

    public final void bindSuperscriptAndTag(SearchFoodItemModel item, DishItemViewHolder viewHolder) {
        // The superscript tag shows whenever the object is present; its contents are not checked
        // here.
        if (item.superscript != null) {
            DishItemViewHolder.getDishParityTag(viewHolder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getDishParityTag(viewHolder).setData(item.superscript, true);
        } else {
            DishItemViewHolder.getDishParityTag(viewHolder).setVisibility(View.GONE);
        }

        // The bottom tag needs non-null content; an empty string still makes it visible.
        if (item.imgBottomTag != null && item.imgBottomTag.getContent() != null) {
            DishItemViewHolder.getDishMarketTagTv(viewHolder).setVisibility(View.VISIBLE);
            DishItemViewHolder.getDishMarketTagTv(viewHolder).setText(item.imgBottomTag.getContent());
        } else {
            DishItemViewHolder.getDishMarketTagTv(viewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * type is CLICK_TYPE_ITEM for the add button and CLICK_TYPE_IMAGE for the dish image.
     */
    public interface OnItemClickListener {
        void onItemClick(SearchFoodItemModel searchFoodItemModel, int type);
    }

    public interface OnItemBindListener {
        /**
         * The adapter always passes false for isRefreshPV.
         */
        void onItemBind(SearchFoodItemModel searchFoodItemModel, boolean isRefreshPV);
    }

    /**
     * The card's views are found once per inflated view and reused across binds.
     */
    public static class DishItemViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mDishImageIv;

        private DishTagView mDishParityTag;

        private RichTextView mDishMarketTagTv;

        private GOIconView mAddButton;

        private RichTextView mDishChargePriceTv;

        private RichTextView mDishOriginPriceTv;

        private RichTextView mDishThrowLinePriceTv;

        private GOTextView mDishNameTv;

        private final RichTextView mFreshDesc;

        private LinearLayout mHotDivider;

        private CustomerVerticalTextView mHotDividerTv;

        private Drawable placeholderDrawable;

        public DishItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mDishImageIv = itemView.findViewById(R.id.dish_image_view);
            mDishParityTag = itemView.findViewById(R.id.superscript_content);
            mDishMarketTagTv = itemView.findViewById(R.id.dish_tag_view);
            mAddButton = itemView.findViewById(R.id.add_btn);
            mDishChargePriceTv = itemView.findViewById(R.id.dish_charge_price_view);
            mDishOriginPriceTv = itemView.findViewById(R.id.dish_origin_price_view);
            mDishThrowLinePriceTv = itemView.findViewById(R.id.dish_throw_line_price_view);
            mDishNameTv = itemView.findViewById(R.id.dish_name_view);
            mHotDivider = itemView.findViewById(R.id.customer_search_hot_divider);
            mHotDividerTv = itemView.findViewById(R.id.customer_search_hot_divider_text);
            // The placeholder is built once per holder with 16dp corners, then used for both the
            // placeholder and error slots in bindDishImage.
            placeholderDrawable = DrawableUtils.getRoundedDrawable(itemView.getContext(),
                    com.didi.soda.customer.R.drawable.customer_skin_img_business_goods_item_x11,
                    DisplayUtils.dip2px(itemView.getContext(), 16.0F));
            mFreshDesc = itemView.findViewById(R.id.customer_tv_home_fresh_desc);
        }

        public static GOIconView getAddButton(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mAddButton;
        }

        public static RichTextView getDishChargePriceTv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishChargePriceTv;
        }

        public static RoundImageView getDishImageIv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishImageIv;
        }

        public static RichTextView getDishMarketTagTv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishMarketTagTv;
        }

        public static GOTextView getDishNameTv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishNameTv;
        }

        public static RichTextView getDishOriginPriceTv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishOriginPriceTv;
        }

        public static DishTagView getDishParityTag(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishParityTag;
        }

        public static RichTextView getDishThrowLinePriceTv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mDishThrowLinePriceTv;
        }

        public static RichTextView getFreshDesc(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mFreshDesc;
        }

        public static LinearLayout getHotDivider(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mHotDivider;
        }

        public static CustomerVerticalTextView getHotDividerTv(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.mHotDividerTv;
        }

        public static Drawable getPlaceholderDrawable(DishItemViewHolder dishItemViewHolder) {
            return dishItemViewHolder.placeholderDrawable;
        }
    }
}
