/*
 * Adapts a list of items into tiles, each with an icon, a title, an optional selected background
 * and one of two tag styles. onBindViewHolder picks the rich tag for type 2 and the plain tag
 * otherwise. A plain tag appears only when shouldShowTag finds no stored show time within the
 * tag's wait period, and its final visibility is settled after layout by comparing widths. A click
 * notifies the listener first, then updateTagState hides the tag and writes to TagStorage or the
 * item so later binds keep it hidden. The items list, the shouldAdjustPadding flag and each item's
 * shown flag are the shared state.
 */
package com.didi.soda.home.kingkong;

import reporting.ExceptionReporter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.rpc.entity.TagEntity;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.home.manager.TagStorage;
import com.didi.soda.home.manager.HomePaintProvider;
import com.didi.soda.home.widget.RichTextNewTag;
import com.didi.soda.home.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeNewKingKongItemAdapter extends RecyclerView.Adapter<HomeNewKingKongItemAdapter.KingKongViewHolder> {

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(KingKongItemModel item, int position);
    }

    /**
     * Read by adjustTextPadding during binding and assigned in setItems only after both notify
     * calls.
     */
    public boolean shouldAdjustPadding;
    public List<KingKongItemModel> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    @Override
    public void onBindViewHolder(@NonNull KingKongViewHolder holder, final int position) {

        // Guards against positions that no longer exist, for example after the list shrank.
        if (holder == null || items == null || position >= items.size()) {
            return;
        }

        KingKongItemModel item = items.get(position);
        Context context = holder.itemView.getContext();
        if (item != null && context != null) {
            // The same placeholder drawable covers both loading and a failed load.
            FlyImageLoader.loadImage(holder.itemView.getContext(), item.getImg()).centerCrop()
                    .placeholder(R.drawable.customer_skin_img_placeholder_x43).error(R.drawable.customer_skin_img_placeholder_x43)
                    .into(KingKongViewHolder.getIconView(holder));

            KingKongViewHolder.getTitleView(holder).setText(item.getTitle());
            // The lambda captures the item and the position as they were at bind time.
            holder.itemView.setOnClickListener(view -> handleItemClick(item, position, holder, view));
            //商品标题是否需要增加paddng bottom
            adjustTextPadding(KingKongViewHolder.getTitleView(holder), item.getTitle());

            // Only a selected value of exactly 1 gets the highlight. Null or any other value
            // resets a recycled tile to transparent.
            if (item.getSelected() != null && item.getSelected().intValue() == 1) {
                KingKongViewHolder.getRootView(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.customer_shape_bg_king_kong_item_selected_br));
            } else {
                KingKongViewHolder.getRootView(holder).setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            }
            // Type 2 uses the rich tag and hides the plain one, and every other type does the
            // reverse, so a recycled tile never shows both.
            if (item.getType() == 2) {
                KingKongViewHolder.getTagView(holder).setVisibility(View.GONE);
                bindRichTag(KingKongViewHolder.getRichTextTag(holder), item);
            } else {
                KingKongViewHolder.getRichTextTag(holder).setVisibility(View.GONE);
                TagTextView mTvTag = KingKongViewHolder.getTagView(holder);
                if (shouldShowTag(item.getTag())) {
                    TagEntity tag = item.getTag();
                    // INVISIBLE rather than GONE keeps the tag in layout so it gets a measured
                    // width, while it stays undrawn until setTagVisibility decides.
                    mTvTag.setVisibility(View.INVISIBLE);
                    mTvTag.setText(tag.getContent());
                    try {
                        //当backColor不为空时，才set，否则显示default 色值；后端返回backColor异常色值；防止APP 崩溃
                        if (!TextUtils.isEmpty(tag.getBackColor())) {
                            // If the color string can't be parsed the exception is caught and
                            // reported, and the tag keeps whatever background it already had.
                            mTvTag.setBackgroundColor(Color.parseColor(tag.getBackColor()));
                        } else {
                            mTvTag.setBackgroundColor(ResourceUtils.getColor(R.color.customer_color_26BF66));
                        }
                    } catch (Exception ex) {
                        ExceptionReporter.report(ex, ExceptionKind.EXPECTED);
                    }
                    //布局完成后根据宽度决定标签是否显示
                    KingKongViewHolder.getRootView(holder).post(() -> postTagVisibility(holder, mTvTag));
                    // The plain path marks the item shown before the width check has run.
                    item.setShown(true);
                } else {
                    item.setShown(false);
                    mTvTag.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bindRichTag(RichTextNewTag richTextTag, KingKongItemModel itemData) {
        // The rich tag needs the grocery-tag flag and non-empty tag content.
        boolean shouldShow = itemData.getShowGroceryTag() && itemData.getTag() != null && !TextUtils.isEmpty(itemData.getTag().getContent());
        if (shouldShow) {
            richTextTag.setVisibility(View.VISIBLE);
            richTextTag.setText(itemData.getTag().getContent());
            try {
                //当backColor不为空时，才set，否则显示default 色值；后端返回backColor异常色值；防止APP 崩溃
                if (!TextUtils.isEmpty(itemData.getTag().getBackColor())) {
                    richTextTag.setBackgroundColor(Color.parseColor(itemData.getTag().getBackColor()));
                } else {
                    richTextTag.setBackgroundColor(ResourceUtils.getColor(richTextTag.getContext(), com.didi.go_design.R.color.go_color_rose_6));
                }
            } catch (Exception ex) {
                ExceptionReporter.report(ex, ExceptionKind.EXPECTED);
            }

            // The shown flag on the item makes the show time be saved only the first time this
            // item object displays the tag, not on every rebind.
            if (!itemData.getShown()) {
                itemData.setShown(true);
                KingKongItemModel.Companion.saveShowTime(itemData.getTag().getCacheKey(), 1);
            }
        } else {
            richTextTag.setVisibility(View.GONE);
        }
    }

    /**
     * The root width is read in one post. A second post on the tag then reads the tag's own width
     * once it has been laid out.
     */
    public static void postTagVisibility(@NonNull KingKongViewHolder holder, TagTextView mTvTag) {
        int rootWidth = KingKongViewHolder.getRootView(holder).getWidth();
        mTvTag.post(() -> {
            // A rebind or click that set the tag to GONE in the meantime has the final say.
            if (mTvTag.getVisibility() != View.GONE) {
                setTagVisibility(mTvTag, rootWidth);
            }
        });
    }

    public static void setTagVisibility(@NonNull TagTextView mTvTag, int rootWith) {
        // Example: a root 200 px wide hides a tag 240 px wide and shows one 120 px wide. Equal
        // widths also hide the tag.
        if (mTvTag.getWidth() >= rootWith) {
            mTvTag.setVisibility(View.GONE);
        } else {
            mTvTag.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public KingKongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.customer_widget_home_new_king_kong, viewGroup, false);
        return new KingKongViewHolder(itemView);
    }

    /**
     * The adapter's list is separate from the caller's, and the list passed in must not be null
     * because addAll would throw.
     */
    public void setItems(List<KingKongItemModel> list, boolean shouldAdjustPadding) {
        items.clear();
        notifyDataSetChanged();
        items.addAll(list);
        notifyDataSetChanged();
        this.shouldAdjustPadding = shouldAdjustPadding;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Looks up each child view once per inflated tile and exposes them through static accessors.
     */
    public static class KingKongViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;
        private CustomerAppCompatTextView tv;
        private ConstraintLayout rootView;
        private final TagTextView mTvTag;
        private RichTextNewTag mRichTextNewTag;

        public KingKongViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv = itemView.findViewById(R.id.tv);
            rootView = itemView.findViewById(R.id.home_king_kong);
            mTvTag = itemView.findViewById(R.id.customer_tv_king_kong_item_tag);
            mRichTextNewTag = itemView.findViewById(R.id.customer_tv_style_kingkong_item_tag);
        }

        public static ImageView getIconView(KingKongViewHolder viewHolder) {
            return viewHolder.iv;
        }

        public static RichTextNewTag getRichTextTag(KingKongViewHolder viewHolder) {
            return viewHolder.mRichTextNewTag;
        }

        public static TagTextView getTagView(KingKongViewHolder viewHolder) {
            return viewHolder.mTvTag;
        }

        public static ConstraintLayout getRootView(KingKongViewHolder viewHolder) {
            return viewHolder.rootView;
        }

        public static CustomerAppCompatTextView getTitleView(KingKongViewHolder viewHolder) {
            return viewHolder.tv;
        }
    }

    /**
     * A tag is hidden only when it has a cache key, a nonzero stored time, and that time is within
     * waitTime days of now. Example: waitTime 3 with the last store 2 days ago hides the tag,
     * while 4 days ago shows it. Empty content always returns false.
     */
    private boolean shouldShowTag(TagEntity tagEntity) {
        if (tagEntity == null || TextUtils.isEmpty(tagEntity.getContent())) {
            return false;
        }
        TagStorage storage = ServiceLocator.getService(TagStorage.class);
        long showTime = storage.getLong(tagEntity.getCacheKey());
        boolean noNeedShow_TTL = !TextUtils.isEmpty(tagEntity.getCacheKey()) && showTime != 0 && (System.currentTimeMillis() - showTime) <= tagEntity.getWaitTime() * 24 * 60 * 60 * 1000L;
        return !noNeedShow_TTL;
    }

    /**
     * 保存状态，更新item 数据
     */
    public final void handleItemClick(KingKongItemModel item, int position, @NonNull KingKongViewHolder holder, View view) {

        // The listener runs before the tag state changes, so it sees the tag as it was when
        // clicked.
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(item, position);
        }
        updateTagState(item, item.getTag(), KingKongViewHolder.getTagView(holder), KingKongViewHolder.getRichTextTag(holder));
    }

    /**
     * 保存状态，更新item 数据
     */
    public final void updateTagState(KingKongItemModel item, TagEntity mTagEntity, TagTextView mTvTag, RichTextNewTag richTextNewTag) {
        // For a grocery tag the flag is cleared on the item, so the next bind's bindRichTag hides
        // it without any stored time.
        if (item != null && item.getShowGroceryTag()) {
            richTextNewTag.setVisibility(View.GONE);
            item.setShowGroceryTag(false);
            if (mTagEntity != null && !TextUtils.isEmpty(mTagEntity.getCacheKey())) {
                KingKongItemModel.Companion.saveShowTime(mTagEntity.getCacheKey(), 9999);
            }
        } else if (mTagEntity != null && shouldShowTag(mTagEntity)) {
            mTvTag.setVisibility(View.GONE);
            //更新页面展示时间
            if (!TextUtils.isEmpty(mTagEntity.getCacheKey())) {
                TagStorage storage = ServiceLocator.getService(TagStorage.class);
                storage.putLong(mTagEntity.getCacheKey(), System.currentTimeMillis());
            }
        }
    }

    /**
     * 调整标题view padding bottom
     */
    public final void adjustTextPadding(@NonNull TextView textView, String tile) {
        // Example: if rf_dimen_180 resolves to 180 px, a title measuring 150 px gets bottom
        // padding of one line height (descent minus ascent), and a 200 px title gets zero. When
        // the flag is off or the title is empty, the padding is left as the recycled view had it.
        Paint paint = HomePaintProvider.getTitlePaint();
        if (shouldAdjustPadding && !TextUtils.isEmpty(tile)) {
            float measureWidth = paint.measureText(tile);
            float textPaddingWidth = measureWidth - ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_180);
            float height = 0;
            if (textPaddingWidth <= 0) {
                height = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
                textView.setPadding(0, 0, 0, (int) height);
            } else {
                textView.setPadding(0, 0, 0, 0);
            }
        }
    }

}
