/*
 * Supplies a skeleton list in which every row is the same shop placeholder. It does not override
 * getItemViewType, and onCreateViewHolder ignores viewType and always inflates the home shop row
 * layout. The holder registers that row's placeholder images with addShimmerView when it is built.
 */
package com.didi.soda.home.shimmer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.soda.customer.R;
import com.didi.soda.home.shimmer.ShimmerViewHolder;

/**
 * <p>
 * Describe: 首页店铺骨架屏适配器
 * </p>
 */

public class ShimmerHomeShopAdapter extends ShimmerBaseAdapter {

    /**
     * viewType is not read, so every type code yields a ShopViewHolder.
     */
    @Override
    public ShimmerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_shop, parent, false);
        return new ShopViewHolder(itemView);
    }

    /**
     * shopViewHolder
     */
    public static class ShopViewHolder extends ShimmerViewHolder {
        /**
         * Registers four image placeholders, img1 to img4. The shop holders in the full home and
         * shop land adapters inflate this same layout but register the container and only img1 to
         * img3.
         */
        public ShopViewHolder(View itemView) {
            super(itemView);
            View customerCustomShimmerShopImg1 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img1);
            View customerCustomShimmerShopImg2 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img2);
            View customerCustomShimmerShopImg3 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img3);
            View customerCustomShimmerShopImg4 = itemView.findViewById(R.id.customer_custom_shimmer_shop_img4);

            addShimmerView(customerCustomShimmerShopImg1);
            addShimmerView(customerCustomShimmerShopImg2);
            addShimmerView(customerCustomShimmerShopImg3);
            addShimmerView(customerCustomShimmerShopImg4);
        }
    }
}
