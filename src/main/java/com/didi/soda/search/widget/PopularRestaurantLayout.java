/*
 * A horizontal RecyclerView that hosts the popular-category cards and keeps the listener both
 * adapters report to. setDataList installs a new adapter on each call and picks the Brazil or
 * default variant from GlobalContext.isBrazil(). The adapters read eventListener when an event
 * happens, not when they are created, so the listener may be set before or after the data.
 * SpaceItemDecoration adds the outer and inter-card margins, and the adapters' full-width rule for
 * a single card depends on it.
 */
package com.didi.soda.search.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.go_design.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.search.repo.SearchHotCategoryModel;

import java.util.List;

public class PopularRestaurantLayout extends RecyclerView {

    /**
     * This field is read directly by both adapters. While it is null, clicks and exposure reports
     * are dropped.
     */
    public OnPopularRestaurantItemEventListener eventListener;

    public PopularRestaurantLayout(@NonNull Context context) {
        this(context, null);
    }

    public PopularRestaurantLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularRestaurantLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        setHasFixedSize(false);
        setNestedScrollingEnabled(false);
        // The decoration is added once on the constructor path. Adding it again would stack its
        // offsets.
        addItemDecoration(new SpaceItemDecoration());
    }

    public void setDataList(List<SearchHotCategoryModel> items) {
        if (GlobalContext.isBrazil()) {
            // Each call replaces the adapter with a new one holding a copy of items, so the
            // earlier adapter's state is discarded.
            setAdapter(new PopularRestaurantBrAdapter(this, items));
        } else {
            setAdapter(new PopularRestaurantAdapter(this, items));
        }
    }

    public void setOnPopularRestaurantItemEventListener(OnPopularRestaurantItemEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * tabIndex is the value the adapters pass for the card, and index is the category's position
     * within that card.
     */
    public interface OnPopularRestaurantItemEventListener {
        /**
         * 曝光埋点
         */
        void popularRestaurantItemExposure(CategoryEntity stall, int index, String tabName, int tabIndex);

        /**
         * 点击事件埋点
         */
        void popularRestaurantItemClick(CategoryEntity entity, int index, String tabName, int tabIndex);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * For example, with go_dimen_10 as d and go_dimen_28 as e, two adjacent cards are
         * separated by 2d, and the row starts and ends with e.
         */
        private final int defaultMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10);
        private final int edgeMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_28);

        public SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // getChildAdapterPosition returns -1 for a view without an adapter position. Such a
            // view falls through to the middle branch and gets defaultMargin on both sides.
            int position = parent.getChildAdapterPosition(view);
            int itemCount = 0;
            if (parent.getAdapter() != null) {
                itemCount = parent.getAdapter().getItemCount();
            }
            outRect.top = 0;
            outRect.bottom = 0;
            // With no items, only top and bottom are cleared, and left and right stay as passed
            // in.
            if (itemCount == 0) {
                return;
            } else if (itemCount == 1) {
                // A single card gets edgeMargin on both sides, which matches bindWidth's full
                // width of screen width minus two edge margins.
                outRect.right = outRect.left = edgeMargin;
            } else {
                // With three cards, card 0 gets e on the left and d on the right, card 1 gets d on
                // both sides, and card 2 gets d on the left and e on the right.
                if (position == 0) {
                    outRect.left = edgeMargin;
                    outRect.right = defaultMargin;
                } else if (position == itemCount - 1) {
                    outRect.right = edgeMargin;
                    outRect.left = defaultMargin;
                } else {
                    outRect.right = outRect.left = defaultMargin;
                }
            }
        }
    }

}
