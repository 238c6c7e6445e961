/*
 * Supplies the skeleton placeholder rows for the full home page list. getItemViewType picks a
 * layout type per position, and onCreateViewHolder inflates the matching layout and builds its
 * holder. The first three positions each get their own section (kingkong grid, filter bar, topic
 * block), and every position after them reuses the shop row. Each holder collects its placeholder
 * views in its constructor through addShimmerView from ShimmerViewHolder, so nothing is looked up
 * again when a holder is reused.
 */
package com.didi.soda.home.shimmer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.soda.customer.R;
import com.didi.soda.home.shimmer.ShimmerViewHolder;

/**
 * <p>
 * Describe: 首页满页骨架屏适配器
 * </p>
 */

public class ShimmerHomeFullAdapter extends ShimmerBaseAdapter {
    /**
     * Type codes shared by getItemViewType and onCreateViewHolder. They are local to this adapter
     * and overlap with other adapters' codes: TYPE_FILTER is 0 here but 1 in the business adapter,
     * so codes must not be mixed across adapters.
     */
    public static final int TYPE_FILTER = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_KINGKONG = 3;
    public static final int TYPE_TOPIC = 4;

    @Override
    public ShimmerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes are compared one by one. Any code not matched, including an unexpected value,
        // inflates the shop row, so TYPE_SHOP is the fallback. Each layout is inflated with
        // attachToRoot false, so parent only supplies layout params and does not receive the view.
        if (viewType == TYPE_KINGKONG) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_over_kingkong, parent, false);
            return new KingKongViewHolder(itemView);
        } else if (viewType == TYPE_FILTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_filter, parent, false);
            return new FilterViewHolder(itemView);
        } else if (viewType == TYPE_BANNER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_banner, parent, false);
            return new BannerViewHolder(itemView);
        } else if (viewType == TYPE_TOPIC) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_topic, parent, false);
            return new TopicViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_home_shimmer_shop, parent, false);
            return new ShopViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Worked mapping: position 0 gives TYPE_KINGKONG, 1 gives TYPE_FILTER, 2 gives TYPE_TOPIC,
        // and 3 onward (say 7) gives TYPE_SHOP.
        if(position == 0) {
            return TYPE_KINGKONG;
        }
        if (position == 1) {
            return TYPE_FILTER;
        }
        if (position == 2) {
            return TYPE_TOPIC;
        }
        return TYPE_SHOP;
    }

    /**
     * bannerViewHolder
     */
    public static class BannerViewHolder extends ShimmerViewHolder {
        /**
         * Registers the single banner placeholder view of the banner layout.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            View bannerView = itemView.findViewById(R.id.customer_view_shimmer_banner);
            addShimmerView(bannerView);
        }
    }

    /**
     * filterViewHolder
     */
    public static class FilterViewHolder extends ShimmerViewHolder {
        /**
         * Registers the five filter chip placeholders, filter1 through filter5, from the home
         * filter layout.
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
         * Registers four views in all: the whole rl_shimmer_container, then the three image
         * placeholders of the shop row.
         */
        public ShopViewHolder(View itemView) {
            super(itemView);

            // The container itself is registered as well as its child blocks, so both the outer
            // area and the inner images reach addShimmerView.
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
     * topicViewHolder
     */
    public static class TopicViewHolder extends ShimmerViewHolder {
        /**
         * Registers nine views: the container, then the title, big image, two small images, big
         * name, two names and big price placeholders.
         */
        public TopicViewHolder(View itemView) {
            super(itemView);

            // If rl_shimmer_container is missing from the topic layout, findViewById returns null
            // here, and that null is the first value handed to addShimmerView below.
            View shimmerContainer = itemView.findViewById(R.id.rl_shimmer_container);

            View customerCustomShimmerTopicTitle = itemView.findViewById(R.id.customer_custom_shimmer_topic_title);
            View customerCustomShimmerTopicBigImage = itemView.findViewById(R.id.customer_custom_shimmer_topic_big_image);
            View customerCustomShimmerTopicImage1 = itemView.findViewById(R.id.customer_custom_shimmer_topic_image1);
            View customerCustomShimmerTopicImage2 = itemView.findViewById(R.id.customer_custom_shimmer_topic_image2);
            View customerCustomShimmerTopicBigName = itemView.findViewById(R.id.customer_custom_shimmer_topic_big_name);
            View customerCustomShimmerTopicName1 = itemView.findViewById(R.id.customer_custom_shimmer_topic_name1);
            View customerCustomShimmerTopicName2 = itemView.findViewById(R.id.customer_custom_shimmer_topic_name2);
            View customerCustomShimmerTopicBigPrice = itemView.findViewById(R.id.customer_custom_shimmer_topic_big_price);



            addShimmerView(shimmerContainer);
            addShimmerView(customerCustomShimmerTopicTitle);
            addShimmerView(customerCustomShimmerTopicBigImage);
            addShimmerView(customerCustomShimmerTopicImage1);
            addShimmerView(customerCustomShimmerTopicImage2);
            addShimmerView(customerCustomShimmerTopicBigName);
            addShimmerView(customerCustomShimmerTopicName1);
            addShimmerView(customerCustomShimmerTopicName2);
            addShimmerView(customerCustomShimmerTopicBigPrice);

        }
    }

    /**
     * KingKongViewHolder
     */
    public static class KingKongViewHolder extends ShimmerViewHolder {
        /**
         * Registers twelve grid cell placeholders, kk1 through kk12, from the over_kingkong layout
         * inflated for TYPE_KINGKONG. A layout lacking any of these ids yields null for that cell.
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
            View customerCustomShimmerKk8 = itemView.findViewById(R.id.customer_custom_shimmer_kk8);
            View customerCustomShimmerKk9 = itemView.findViewById(R.id.customer_custom_shimmer_kk9);
            View customerCustomShimmerKk10 = itemView.findViewById(R.id.customer_custom_shimmer_kk10);
            View customerCustomShimmerKk11 = itemView.findViewById(R.id.customer_custom_shimmer_kk11);
            View customerCustomShimmerKk12 = itemView.findViewById(R.id.customer_custom_shimmer_kk12);

            addShimmerView(customerCustomShimmerKk1);
            addShimmerView(customerCustomShimmerKk2);
            addShimmerView(customerCustomShimmerKk3);
            addShimmerView(customerCustomShimmerKk4);
            addShimmerView(customerCustomShimmerKk5);
            addShimmerView(customerCustomShimmerKk6);
            addShimmerView(customerCustomShimmerKk7);
            addShimmerView(customerCustomShimmerKk8);
            addShimmerView(customerCustomShimmerKk9);
            addShimmerView(customerCustomShimmerKk10);
            addShimmerView(customerCustomShimmerKk11);
            addShimmerView(customerCustomShimmerKk12);
        }
    }
}
