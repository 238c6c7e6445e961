/*
 * Supplies the skeleton placeholder rows for the store page list. getItemViewType maps each row
 * position to one of three layout types, and onCreateViewHolder inflates the matching layout and
 * wraps it in a holder. Each holder's constructor looks up the placeholder blocks in its inflated
 * layout and hands each one to addShimmerView from ShimmerViewHolder, so the set of views a row
 * registers is fixed when the holder is created. Position 0 is always the header, position 1 the
 * filter bar, and every later position a shop row.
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


public class ShimmerBusinessAdapter extends ShimmerBaseAdapter {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_SHOP = 2;

    @Override
    public ShimmerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_HEADER or TYPE_FILTER falls through to the shop layout, so
        // TYPE_SHOP is also the default. Passing parent with attachToRoot false lets the inflater
        // resolve the root's layout params against the parent without adding the view to it.
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_business_shimmer_header, parent, false);
            return new HeadViewHolder(itemView);
        } else if (viewType == TYPE_FILTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_business_shimmer_filter, parent, false);
            return new FilterViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_business_shimmer_shop, parent, false);
            return new ShopViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first two positions get special rows: position 0 gives TYPE_HEADER, 1 gives
        // TYPE_FILTER, and 2, 3 or 10 all give TYPE_SHOP. A negative position also lands on
        // TYPE_SHOP.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1) {
            return TYPE_FILTER;
        }
        return TYPE_SHOP;
    }

    /**
     * 头部骨架屏ViewHolder
     */
    public static class HeadViewHolder extends ShimmerViewHolder {
        /**
         * Registers the two image placeholders of the header layout. findViewById returns null for
         * an id missing from the inflated layout, and that null would be passed on to
         * addShimmerView.
         */
        public HeadViewHolder(View itemView) {
            super(itemView);
            View customShimmerHeadImg1 = itemView.findViewById(R.id.customer_custom_shimmer_head_img1);
            View customShimmerHeadImg2 = itemView.findViewById(R.id.customer_custom_shimmer_head_img2);

            addShimmerView(customShimmerHeadImg1);
            addShimmerView(customShimmerHeadImg2);
        }
    }

    /**
     * 过滤器骨架屏ViewHolder
     */
    public static class FilterViewHolder extends ShimmerViewHolder {
        /**
         * Registers three filter chips (filter1, filter2 and filter7) and then nine horizontal
         * item blocks, twelve views in all, in the order they are added here.
         */
        public FilterViewHolder(View itemView) {
            super(itemView);
            View customerCustomShimmerFilter1 = itemView.findViewById(R.id.customer_custom_shimmer_filter1);
            View customerCustomShimmerFilter2 = itemView.findViewById(R.id.customer_custom_shimmer_filter2);
            View customerCustomShimmerFilter7 = itemView.findViewById(R.id.customer_custom_shimmer_filter7);
            View customerHorizentalShimmerItem1 = itemView.findViewById(R.id.customer_horizental_shimmer_item1);
            View customerHorizentalShimmerItem2 = itemView.findViewById(R.id.customer_horizental_shimmer_item2);
            View customerHorizentalShimmerItem3 = itemView.findViewById(R.id.customer_horizental_shimmer_item3);
            View customerHorizentalShimmerItem4 = itemView.findViewById(R.id.customer_horizental_shimmer_item4);
            View customerHorizentalShimmerItem5 = itemView.findViewById(R.id.customer_horizental_shimmer_item5);
            View customerHorizentalShimmerItem6 = itemView.findViewById(R.id.customer_horizental_shimmer_item6);
            View customerHorizentalShimmerItem7 = itemView.findViewById(R.id.customer_horizental_shimmer_item7);
            View customerHorizentalShimmerItem8 = itemView.findViewById(R.id.customer_horizental_shimmer_item8);
            View customerHorizentalShimmerItem9 = itemView.findViewById(R.id.customer_horizental_shimmer_item9);

            addShimmerView(customerCustomShimmerFilter1);
            addShimmerView(customerCustomShimmerFilter2);
            addShimmerView(customerCustomShimmerFilter7);
            addShimmerView(customerHorizentalShimmerItem1);
            addShimmerView(customerHorizentalShimmerItem2);
            addShimmerView(customerHorizentalShimmerItem3);
            addShimmerView(customerHorizentalShimmerItem4);
            addShimmerView(customerHorizentalShimmerItem5);
            addShimmerView(customerHorizentalShimmerItem6);
            addShimmerView(customerHorizentalShimmerItem7);
            addShimmerView(customerHorizentalShimmerItem8);
            addShimmerView(customerHorizentalShimmerItem9);
        }
    }

    /**
     * 店铺骨架屏ViewHolder
     */
    public static class ShopViewHolder extends ShimmerViewHolder {
        /**
         * Registers the four image placeholders of the shop row layout, the same four ids the home
         * shop adapter's holder uses.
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
