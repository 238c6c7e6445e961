/*
 * Shows a horizontal row of cards, each with a highlighted title, an optional title image, a flow
 * of category chips and a background. The constructor copies the model list once. onBindViewHolder
 * sizes each card, then fills or hides each part depending on whether its data is present. Chip
 * clicks and a posted exposure pass both reach the owning PopularRestaurantLayout through a weak
 * reference and go to its eventListener. Events are dropped silently when the layout has been
 * collected or no listener is set.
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.image.ImageRequestListener;
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.nova.assembly.ui.flowlayout.NovaFlowLayout;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.app.constant.Const;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.widget.RoundImageView;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.search.repo.SearchHotCategoryModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cards are built from customer_layout_popular_restaurant, and their chips come from a
 * NovaFlowLayout filled with views inflated one by one.
 */
public class PopularRestaurantAdapter extends RecyclerView.Adapter<PopularRestaurantAdapter.ItemViewHolder> {

    /**
     * This is the adapter's own copy of the constructor argument, so later changes to the caller's
     * list do not reach it. Code that edits this field directly must also notify the adapter.
     */
    public final List<SearchHotCategoryModel> items = new ArrayList<>();

    /**
     * The reference is weak so the adapter never keeps its host view alive. get() can return null
     * in any callback, so every use checks it first.
     */
    public final WeakReference<PopularRestaurantLayout> layoutRef;

    public PopularRestaurantAdapter(PopularRestaurantLayout layout, List<SearchHotCategoryModel> items) {
        this.items.clear();
        this.items.addAll(items);
        layoutRef = new WeakReference<>(layout);
    }

    @Override
    public int getItemCount() {
        // The count is also passed to bindWidth, where a value of exactly 1 switches the card to
        // full width.
        return items.size();
    }

    /**
     * The views are looked up once per holder. The ids must exist in the inflated layout, or these
     * fields stay null and binding fails.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout mRoot;
        CustomerAppCompatTextView mTitle;
        ImageView mTitleIv;
        NovaFlowLayout mFlowLayout;
        ImageView mBg;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.cl_popular_restaurant);
            mTitle = itemView.findViewById(R.id.tv_popular_restaurant_title);
            mTitleIv = itemView.findViewById(R.id.iv_popular_restaurant);
            mFlowLayout = itemView.findViewById(R.id.fl_popular_restaurant);
            mBg = itemView.findViewById(R.id.bg_popular_restaurant);
        }

        /**
         * bindwidth
         */
        public void bindWidth(Context context, int totalSize, int dataType) {
            // The existing LayoutParams are edited and set back so the root is measured again with
            // the new width.
            ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
            final int width;
            // With a single card it spans the screen minus go_dimen_28 on each side, the same edge
            // margin that SpaceItemDecoration adds. With more cards, dataType 1 gives go_dimen_416
            // and any other value, not just 0, gives go_dimen_588.
            if (totalSize == 1) {
                // 1个也要展示，满屏展示
                // TODO: 数值调整到全局
                width = CustomerSystemUtil.getScreenWidth(context) - ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_28) * 2;
            } else {
                //  dataType 0-big，1-small
                width = ResourceUtils.getDimensionPixelSize(dataType == 1 ? com.didi.go_design.R.dimen.go_dimen_416  : com.didi.go_design.R.dimen.go_dimen_588);
            }
            layoutParams.width = width;
            mRoot.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false, so it gets RecyclerView
        // layout params but RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_layout_popular_restaurant, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * 创建子元素布局
     */
    @Nullable
    public final View createItemView(CategoryEntity item, Context context) {
        // Entries that are null or have an empty title produce no chip. The flow layout then holds
        // fewer children than dataList has entries.
        if (item == null || TextUtils.isEmpty(item.title)) {
            return null;
        }
        // 子View动态创建，之后添加进flowLayout
        View childView = View.inflate(context, R.layout.customer_item_search_popular_restaurant, null);
        // The chip is wrap-content wide when GlobalContext.isBrazil() is true, and match-parent
        // wide otherwise.
        childView.setLayoutParams(new ViewGroup.LayoutParams(GlobalContext.isBrazil() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // set title
        GOTextView titleView = childView.findViewById(R.id.customer_tv_popular_restaurant);
        titleView.setText(item.title);

        RoundImageView roundImageView = childView.findViewById(R.id.customer_iv_popular_restaurant);
        // The same placeholder drawable shows while loading and after a failed load. The corner
        // radius is 7dp converted to pixels for this context.
        FlyImageLoader.loadImage(context, item.img)
                .dontAnimate()
                .error(R.drawable.customer_ic_hot_category_placehold)
                .placeholder(R.drawable.customer_ic_hot_category_placehold)
                .centerCrop()
                .transform(new RoundedCornersTransformation(context, DisplayUtils.dip2px(context, 7), 0, RoundedCornersTransformation.CornerType.ALL, true))
                .into(roundImageView);
        return childView;
    }

    /**
     * 设置子元素布局
     */
    public final void bindFlowLayout(@NonNull ItemViewHolder holder, List<CategoryEntity> dataList, String tabName, int position) {
        // The list is left untyped, as setChildViews receives it.
        final List views = new ArrayList();
        final List<CategoryEntity> shownList = new ArrayList<>();
        for (CategoryEntity item : dataList) {
          View view = createItemView(item, holder.itemView.getContext());
          if (view == null) {
              continue;
          }
          views.add(view);
          shownList.add(item);
        }
        holder.mFlowLayout.setChildViews(views);
        // The exposure report is posted so it runs on a later pass of the main loop, after the
        // chips are set. It reports only the entries that produced a chip, indexed as the chips
        // are, and each rebind posts it again.
        holder.mFlowLayout.post(() -> reportExposure(shownList, tabName, position));
        // The listener is replaced on every bind, so a click always refers to the dataList of the
        // latest bind. The index it receives comes from the flow layout.
        holder.mFlowLayout.setClickListener((NovaFlowLayout.NovaFlowLayoutClickListener<View>) (index, view, data) -> {
            handleItemClick(shownList, tabName, position, index, view, data);
        });
    }

    /**
     * 绑定tab标题
     */
    public final void bindHighlightedTitle(@NonNull ItemViewHolder holder, String title) {
        // 字体设置
        if (GlobalContext.isBrazil()) {
            // The font is set before the text, and the weight depends only on
            // GlobalContext.isBrazil().
            holder.mTitle.setFontType(IToolsService.FontType.EXTRA_BOLD);
        } else {
            holder.mTitle.setFontType(IToolsService.FontType.BOLD);
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // 1.匹配高亮标记
        Pattern pattern = Pattern.compile("\\{([^}]+)\\}");
        // For example, "Top {Pizza} near {you}" becomes "Top Pizza near you", with "Pizza" and
        // "you" coloured.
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
            // Span offsets are measured on the builder rather than on title, because dropping the
            // braces shifts positions. In "a{bc}d" the match spans title indexes 1 to 5, but the
            // span covers 1 to 3 of "abcd".
            spannableString.append(highlightedText);
            int highlightedEndIndex = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_highlight)), highlightedStartIndex, highlightedEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Copying resumes after the closing brace, so the braces themselves never reach the
            // output.
            currentIndex = matcher.end();
        }
        // 处理最后一个高亮标记之后的文本
        spannableString.append(title.substring(currentIndex));
        // When nothing matches, the whole title was appended above as plain text.
        holder.mTitle.setText(spannableString);
    }

    /**
     * 标题图片
     */
    public final void loadTitleImage(ItemViewHolder holder, String url) {
        // onBindViewHolder sets the image VISIBLE before calling this. A recycled holder whose
        // earlier load failed is therefore shown again, and a new failure hides it.
        FlyImageLoader.loadImage(holder.itemView.getContext(), url)
                .dontAnimate()
                .centerCrop()
                .listener(new ImageRequestListener<Object>() {
                    @Override
                    public boolean onException(Exception e, boolean isFirstResource) {
                        // Only a failure changes visibility. Returning false from both callbacks
                        // leaves the loader to finish with its normal handling.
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
     * 子item 点击事件
     */
    public final void handleItemClick(List<CategoryEntity> dataList, String tabName, int tabIndex, int index, View view, View data) {
        // The view argument is the clicked chip, and data is not read here.
        if (view == null) {
            return;
        }
        GOTextView textView = view.findViewById(R.id.customer_tv_popular_restaurant);
        // A chip with no title text is ignored before dataList is touched.
        if (textView == null || TextUtils.isEmpty(textView.getText()) || !(index < dataList.size())) {
            return;
        }
        // index is used directly as the position in dataList.
        CategoryEntity item = dataList.get(index);
        if (item == null) {
             return;
        }
        // The click is passed on with the chip index and the tab name and index captured at bind
        // time.
        if (layoutRef.get() != null && layoutRef.get().eventListener != null) {
            layoutRef.get().eventListener.popularRestaurantItemClick(item, index, tabName, tabIndex);
        }
    }

    /**
     * 埋点
     */
    public final void reportExposure(List<CategoryEntity> dataList, String tabName, int tabIndex) {
        // i is the index in dataList, which holds only the entries shown as chips.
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
        // Every part below is set to VISIBLE or GONE on each bind, because holders are recycled
        // and a part hidden for an earlier card must be restored.
        SearchHotCategoryModel model = items.get(position);
        holder.bindWidth(holder.itemView.getContext(), getItemCount(), model.getDataType());
        // Only null hides the title. An empty title stays visible with no text.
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
            holder.mFlowLayout.setVisibility(View.VISIBLE); 
            // The card's adapter position is passed as the position argument, so listeners receive
            // it as tabIndex.
            bindFlowLayout(holder, model.getCategories(), model.getTabName(), position);
        } else {
            holder.mFlowLayout.setVisibility(View.GONE);
        }
        // GlobalContext.isBrazil() is checked first. Only when it is false does
        // Const.ABConfigName.isNewBrand() choose between the two other backgrounds.
        holder.mBg.setImageResource(GlobalContext.isBrazil() ? R.drawable.customer_search_popular_brazil_bg : (Const.ABConfigName.isNewBrand() ? R.drawable.customer_search_popular_ssl_bg_f5f5f7 : R.drawable.customer_search_popular_ssl_bg_fafafa));
    }
}
