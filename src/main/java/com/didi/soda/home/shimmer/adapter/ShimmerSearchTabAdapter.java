/*
 * Supplies a skeleton list for the search tab in which every row is the same placeholder. There is
 * no getItemViewType override, and onCreateViewHolder ignores viewType and always inflates the
 * search tab row layout. Its holder registers the row container and three image blocks with
 * addShimmerView.
 */
package com.didi.soda.home.shimmer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.soda.customer.R;
import com.didi.soda.home.shimmer.ShimmerViewHolder;

/**
 * <p>
 * Describe: 搜索tab页骨架屏适配器
 * </p>
 */

public class ShimmerSearchTabAdapter extends ShimmerBaseAdapter {
    @Override
    public ShimmerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all rows, since viewType is never read.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_search_shimmer_tab, parent, false);
        return new TabViewHolder(itemView);
    }

    /**
     * 列表viewHolder
     */
    public static class TabViewHolder extends ShimmerViewHolder {
        /**
         * Registers the container first, then img1 to img3. Each of these ids must exist in
         * customer_item_search_shimmer_tab, or findViewById returns null for it.
         */
        public TabViewHolder(View itemView) {
            super(itemView);
            View rlContainer = itemView.findViewById(R.id.rl_shimmer_container);
            View customerCustomShimmerShopImg1 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img1);
            View customerCustomShimmerShopImg2 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img2);
            View customerCustomShimmerShopImg3 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img3);
            addShimmerView(rlContainer);
            addShimmerView(customerCustomShimmerShopImg1);
            addShimmerView(customerCustomShimmerShopImg2);
            addShimmerView(customerCustomShimmerShopImg3);
        }
    }
}
