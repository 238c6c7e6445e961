/*
 * Supplies the skeleton rows for a shop landing list built from home page layouts. getItemViewType
 * puts a kingkong grid at position 0, a filter bar at position 1 and shop rows everywhere after,
 * and onCreateViewHolder inflates the layout for each type. The holders register their placeholder
 * blocks with addShimmerView from ShimmerViewHolder in their constructors. Unlike the full home
 * adapter, it has no topic section, and its grid layout holds seven cells instead of twelve.
 */
package com.didi.soda.home.shimmer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.soda.customer.R;
import com.didi.soda.home.shimmer.ShimmerViewHolder;

/**
 * <p>
 * Describe: 店铺页骨架屏适配器
 * </p>
 */

public class ShimmerShopLandAdapter extends ShimmerBaseAdapter {
    /**
     * The type codes are 0, 2 and 3, with no code 1. Only distinctness matters, since
     * getItemViewType and onCreateViewHolder use these constants by name.
     */
    public static final int TYPE_FILTER = 0;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_KINGKONG = 3;

    @Override
    public ShimmerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than TYPE_KINGKONG or TYPE_FILTER inflates the shop row, so TYPE_SHOP and
        // unknown codes share that path. The grid here uses customer_item_home_shimmer_kingkong,
        // not the over_kingkong layout of the full home adapter.
        if (viewType == TYPE_KINGKONG) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_kingkong, parent, false);
            return new KingKongViewHolder(itemView);
        } else if (viewType == TYPE_FILTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_filter, parent, false);
            return new FilterViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_shop, parent, false);
            return new ShopViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives TYPE_KINGKONG, 1 gives TYPE_FILTER, and 2 or any later
        // position gives TYPE_SHOP.
        if(position == 0) {
            return TYPE_KINGKONG;
        }
        if (position == 1) {
            return TYPE_FILTER;
        }
        return TYPE_SHOP;
    }

    /**
     * filterViewHolder
     */
    public static class FilterViewHolder extends ShimmerViewHolder {
        /**
         * Registers the same five filter placeholders as the full home adapter's filter holder,
         * over the same layout.
         */
        public FilterViewHolder(View itemView) {
            super(itemView);
            View customerCustomShimmerFilter1 = itemView.findViewById(R.id.customer_custom_shimmer_filter1);
            View customerCustomShimmerFilter2 = itemView.findViewById(R.id.customer_custom_shimmer_filter2);
            View customerCustomShimmerFilter3 = itemView.findViewById(R.id.customer_custom_shimmer_filter3);
            View customerCustomShimmerFilter4 = itemView.findViewById(R.id.customer_custom_shimmer_filter4);
            View customerCustomShimmerFilter5 = itemView.findViewById(R.id.customer_custom_shimmer_filter5);
            addShimmerView(customerCustomShimmerFilter1);
            addShimmerView(customerCustomShimmerFilter2);
            addShimmerView(customerCustomShimmerFilter3);
            addShimmerView(customerCustomShimmerFilter4);
            addShimmerView(customerCustomShimmerFilter5);
        }
    }

    /**
     * shopViewHolder
     */
    public static class ShopViewHolder extends ShimmerViewHolder {
        /**
         * Registers the container and then img1 to img3. img4 is not looked up here, although the
         * home shop adapter's holder registers it from this same layout.
         */
        public ShopViewHolder(View itemView) {
            super(itemView);

            View shimmerContainer = itemView.findViewById(R.id.rl_shimmer_container);

            View customerCustomShimmerShopImg1 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img1);
            View customerCustomShimmerShopImg2 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img2);
            View customerCustomShimmerShopImg3 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img3);

            addShimmerView(shimmerContainer);
            addShimmerView(customerCustomShimmerShopImg1);
            addShimmerView(customerCustomShimmerShopImg2);
            addShimmerView(customerCustomShimmerShopImg3);
        }
    }

    /**
     * KingKongViewHolder
     */
    public static class KingKongViewHolder extends ShimmerViewHolder {
        /**
         * Registers seven grid cells, kk1 through kk7, from customer_item_home_shimmer_kingkong.
         * Any id missing from that layout gives null for that cell.
         */
        public KingKongViewHolder(View itemView) {
            super(itemView);

            View customerCustomShimmerKk1 = itemView.findViewById(R.id.customer_custom_shimmer_kk1);
            View customerCustomShimmerKk2 = itemView.findViewById(R.id.customer_custom_shimmer_kk2);
            View customerCustomShimmerKk3 = itemView.findViewById(R.id.customer_custom_shimmer_kk3);
            View customerCustomShimmerKk4 = itemView.findViewById(R.id.customer_custom_shimmer_kk4);
            View customerCustomShimmerKk5 = itemView.findViewById(R.id.customer_custom_shimmer_kk5);
            View customerCustomShimmerKk6 = itemView.findViewById(R.id.customer_custom_shimmer_kk6);
            View customerCustomShimmerKk7 = itemView.findViewById(R.id.customer_custom_shimmer_kk7);

            addShimmerView(customerCustomShimmerKk1);
            addShimmerView(customerCustomShimmerKk2);
            addShimmerView(customerCustomShimmerKk3);
            addShimmerView(customerCustomShimmerKk4);
            addShimmerView(customerCustomShimmerKk5);
            addShimmerView(customerCustomShimmerKk6);
            addShimmerView(customerCustomShimmerKk7);
        }
    }
}
