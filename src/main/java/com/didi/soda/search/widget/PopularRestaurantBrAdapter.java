/*
 * Shows the same horizontal cards as PopularRestaurantAdapter, but each card lays out its
 * categories in a nested two-column grid instead of a flow layout. Each ItemViewHolder creates its
 * own PopularItemAdapter. bindRecyclerView gives that grid adapter the category list and a
 * callback, and the callback goes through onItemClick to the host layout's eventListener. Exposure
 * is reported on a posted runnable after each bind. Events are dropped once the weakly referenced
 * PopularRestaurantLayout is gone or has no listener.
 */
package com.didi.soda.search.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.image.ImageRequestListener;
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.go_design.R;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.app.constant.Const;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.widget.RoundImageView;
import com.didi.soda.customer.widget.text.IconRichTextView;
import com.didi.soda.search.repo.SearchHotCategoryModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 巴西的adapter
 */
public class PopularRestaurantBrAdapter extends RecyclerView.Adapter<PopularRestaurantBrAdapter.ItemViewHolder> {

    /**
     * The constructor copies the caller's list into this field. Code that edits it directly must
     * notify the adapter itself.
     */
    public final List<SearchHotCategoryModel> items = new ArrayList<>();

    /**
     * The reference is weak so the host RecyclerView is not kept alive. Every use checks get() for
     * null.
     */
    public final WeakReference<PopularRestaurantLayout> layoutRef;

    public PopularRestaurantBrAdapter(PopularRestaurantLayout layout, List<SearchHotCategoryModel> items) {
        this.items.clear();
        this.items.addAll(items);
        layoutRef = new WeakReference<>(layout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout mRoot;
        GOTextView mTitle;
        ImageView mTitleIv;
        RecyclerView mRvLayout;
        ImageView mBg;

        /**
         * Each holder has exactly one grid adapter, created with the holder and reused across
         * rebinds. Rebinding only replaces its data.
         */
        PopularItemAdapter popularItemAdapter = new PopularItemAdapter();

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(com.didi.soda.customer.R.id.cl_popular_restaurant);
            mTitle = itemView.findViewById(com.didi.soda.customer.R.id.tv_popular_restaurant_title);
            mTitleIv = itemView.findViewById(com.didi.soda.customer.R.id.iv_popular_restaurant);
            mRvLayout = itemView.findViewById(com.didi.soda.customer.R.id.rv_popular_restaurant);
            mBg = itemView.findViewById(com.didi.soda.customer.R.id.bg_popular_restaurant);
            // The grid has two columns. Nested scrolling is turned off so the inner grid does not
            // scroll on its own inside the horizontal list.
            mRvLayout.setAdapter(popularItemAdapter);
            mRvLayout.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            mRvLayout.setNestedScrollingEnabled(false);
        }

        /**
         * 绑定宽度
         * @param context 上下文
         * @param totalSize 总size
         * @param dataType 数据类型 0-big，1-small
         */
        public void bindWidth(Context context, int totalSize, int dataType) {
            // The width follows the same rule as the non-Brazil adapter. With totalSize 1 it is
            // screen width minus 2 × go_dimen_28. Otherwise dataType 1 gives go_dimen_416 and
            // anything else gives go_dimen_588.
            ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
            final int width;
            if (totalSize == 1) {
                // 1个也要展示，满屏展示
                // TODO: 数值调整到全局
                width = CustomerSystemUtil.getScreenWidth(context) - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_28) * 2;
            } else {
                //  dataType 0-big，1-small
                width = ResourceUtils.getDimensionPixelSize(dataType == 1 ? R.dimen.go_dimen_416  : R.dimen.go_dimen_588);
            }
            layoutParams.width = width;
            mRoot.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This layout must provide rv_popular_restaurant, the grid the holder constructor looks
        // up.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.didi.soda.customer.R.layout.customer_layout_popular_restaurant_br, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Adapter for the category grid inside one card. It holds the category list and a click
     * callback set through setData.
     */
    public static class PopularItemAdapter extends RecyclerView.Adapter<PopularItemViewHolder> {

        /**
         * This is null until setData is first called. getItemCount reads it without a check, so
         * setData must run before the grid is measured or laid out.
         */
        List<CategoryEntity> mItems;

        private PopularItemViewClickListener mListener;


        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * 设置数据
         * @param items 数据
         * @param listener 回调
         */
        public void setData(List<CategoryEntity> items, PopularItemViewClickListener listener) {
            // The list is stored by reference, not copied, so it shares entries with the model it
            // came from.
            mItems = items;
            mListener = listener;
            // The whole grid is refreshed, because the new list may have any length.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull PopularItemViewHolder holder, int position) {
            // Both item and position are captured for this bind's click handler.
            CategoryEntity item = mItems.get(position);
            PopularItemViewHolder.getTextView(holder).setText(item.title);
            FlyImageLoader.loadImage(holder.itemView.getContext(), item.img)
                    .dontAnimate()
                    .error(com.didi.soda.customer.R.drawable.customer_ic_hot_category_placehold)
                    .placeholder(com.didi.soda.customer.R.drawable.customer_ic_hot_category_placehold)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(holder.itemView.getContext(), DisplayUtils.dip2px(holder.itemView.getContext(), 7), 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .into(PopularItemViewHolder.getIcon(holder));
            // The discount badge shows item.discountIcon as text and is hidden when that text is
            // empty. Both branches set visibility because grid holders are recycled.
            if (TextUtils.isEmpty(item.discountIcon)) {
                PopularItemViewHolder.getRightIconView(holder).setVisibility(View.GONE);
            } else {
                PopularItemViewHolder.getRightIconView(holder).setVisibility(View.VISIBLE);
                PopularItemViewHolder.getRightIconView(holder).setText(item.discountIcon);
            }
            
            // mListener is read when the click happens, so a listener passed to a later setData is
            // the one called.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onPopularItemViewClick(item, position);
                }
            });
        }

        @NonNull
        @Override
        public PopularItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.didi.soda.customer.R.layout.customer_item_search_popular_restaurant_br, parent, false);
            return new PopularItemViewHolder(itemView);
        }
    }

    /**
     * Holds the three views of one grid cell. Other classes reach them only through the static
     * getters.
     */
    public static class PopularItemViewHolder extends RecyclerView.ViewHolder {
        private final GOTextView textView;
        private final RoundImageView icon;

        private final IconRichTextView rightIconView;

        public static GOTextView getTextView(PopularItemViewHolder popularItemViewHolder) {
            return popularItemViewHolder.textView;
        }

        public static RoundImageView getIcon(PopularItemViewHolder popularItemViewHolder) {
            return popularItemViewHolder.icon;
        }

        public static IconRichTextView getRightIconView(PopularItemViewHolder popularItemViewHolder) {
            return popularItemViewHolder.rightIconView;
        }

        public PopularItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_popular_restaurant);
            icon = itemView.findViewById(com.didi.soda.customer.R.id.customer_iv_popular_restaurant);
            rightIconView = itemView.findViewById(com.didi.soda.customer.R.id.customer_giv_popular_restaurant);
        }
    }

    /**
     * Callback from the grid to the outer adapter. index is the cell's position in the grid list.
     */
    public interface PopularItemViewClickListener {
        void onPopularItemViewClick(CategoryEntity entity, int index);
    }

    /**
     * position is forwarded as tabIndex. Unlike the flow variant, no entry is skipped, so a grid
     * index always equals its index in dataList.
     */
    public final void bindRecyclerView(@NonNull ItemViewHolder holder, List<CategoryEntity> dataList, String tabName, int position) {
        holder.popularItemAdapter.setData(dataList, (entity, index) -> {
            onItemClick(tabName, position, entity, index);
        });
        // Posted on the grid so the report runs on a later main-loop pass. Every rebind posts it
        // again.
        holder.mRvLayout.post(() -> reportExposure(dataList, tabName, position));
    }

    /**
     * 绘制文本
     */
    public final void bindHighlightedTitle(@NonNull ItemViewHolder holder, String title) {
        // Unlike the non-Brazil adapter, no font is set here, so mTitle keeps the style from its
        // layout.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // 1.匹配高亮标记
        Pattern pattern = Pattern.compile("\\{([^}]+)\\}");
        Matcher matcher = pattern.matcher(title);
        // 2.构造scliceText
        int currentIndex = 0;
        while (matcher.find()) {
            // 获取高亮标记之前的文本
            spannableString.append(title.substring(currentIndex, matcher.start()));
            // 获取内部高亮标记{}中的文本
            String highlightedText = matcher.group(1);
            // 设置高亮部分文本颜色
            int highlightedStartIndex = spannableString.length();
            // Span offsets come from the builder because the removed braces shift positions. In
            // the example above the match is 0 to 7 in title but the span is 0 to 5.
            spannableString.append(highlightedText);
            int highlightedEndIndex = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.go_alias_color_content_highlight)), highlightedStartIndex, highlightedEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentIndex = matcher.end();
        }
        // 处理最后一个高亮标记之后的文本
        spannableString.append(title.substring(currentIndex));
        holder.mTitle.setText(spannableString);
    }

    /**
     * 标题图片
     */
    public final void loadTitleImage(ItemViewHolder holder, String url) {
        // The image is set VISIBLE before this call, and only a failed load hides it again. On
        // success, visibility stays as it is.
        FlyImageLoader.loadImage(holder.itemView.getContext(), url)
                .dontAnimate()
                .centerCrop()
                .listener(new ImageRequestListener<Object>() {
                    @Override
                    public boolean onException(Exception e, boolean isFirstResource) {
                        holder.mTitleIv.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.mTitleIv);
    }


    /**
     * 点击
     */
    public final void onItemClick(String tabName, int tabIndex, CategoryEntity entity, int index) {
        // The entity comes straight from the grid, so no index lookup into a list is needed here.
        if (layoutRef.get() != null && layoutRef.get().eventListener != null) {
            layoutRef.get().eventListener.popularRestaurantItemClick(entity, index, tabName, tabIndex);
        }
    }

    /**
     * 埋点
     */
    public final void reportExposure(List<CategoryEntity> dataList, String tabName, int tabIndex) {
        // i is the index in dataList. Null entries are skipped but still use up their index.
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            CategoryEntity item = dataList.get(i);
            if (item == null) {
                continue;
            }
            if (layoutRef.get() != null && layoutRef.get().eventListener != null) {
                layoutRef.get().eventListener.popularRestaurantItemExposure(item, i, tabName, tabIndex);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Each part is explicitly shown or hidden because recycled holders keep the state of the
        // card they showed before.
        SearchHotCategoryModel model = items.get(position);
        holder.bindWidth(holder.itemView.getContext(), getItemCount(), model.getDataType());
        // Only a null title is hidden. An empty string still shows an empty title view.
        if (model.getTitle() != null) {
            holder.mTitle.setVisibility(View.VISIBLE); 
            bindHighlightedTitle(holder, model.getTitle());
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getTitleImage())) {
            holder.mTitleIv.setVisibility(View.VISIBLE); 
            loadTitleImage(holder, model.getTitleImage());
        } else {
            holder.mTitleIv.setVisibility(View.GONE);
        }
        if (!CollectionUtils.isEmpty(model.getCategories())) {
            holder.mRvLayout.setVisibility(View.VISIBLE); 
            // The card's adapter position is passed as the position argument, so listeners receive
            // it as tabIndex.
            bindRecyclerView(holder, model.getCategories(), model.getTabName(), position);
        } else {
            holder.mRvLayout.setVisibility(View.GONE);
        }
        // PopularRestaurantLayout.setDataList creates this adapter only when isBrazil() is true.
        // On that path the Brazil background is the one chosen.
        holder.mBg.setImageResource(GlobalContext.isBrazil() ? com.didi.soda.customer.R.drawable.customer_search_popular_brazil_bg :
                (Const.ABConfigName.isNewBrand() ? com.didi.soda.customer.R.drawable.customer_search_popular_ssl_bg_f5f5f7 : 
                        com.didi.soda.customer.R.drawable.customer_search_popular_ssl_bg_fafafa));
    }
}
