/*
 * Supplies the pages of the home order-card carousel, turning each OrderCardModel into an
 * OrderCardBannerItemViewV4 of one fixed width. The constructor copies the given list and picks
 * that width once: a fixed dimension when there are several cards, or nearly the full screen width
 * for a single card. Card clicks and order-button clicks from the item views are forwarded by
 * position to the listeners held on the owning HomeOrderCardBannerV2, reached through a weak
 * reference. Each bind also reports a card-show event tagged with the view's item version.
 */
package com.didi.soda.home.topgun.binder.orderlist.v2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.go_design.R;
import com.didi.nova.assembly.ui.banner.BannerClickListener;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.home.topgun.binder.model.OrderCardParamsModel;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.soda.home.widget.OrderCardBannerBaseItemView;
import com.didi.soda.home.widget.OrderCardBannerItemViewV4;

import logging.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ordercard.OrderCardModel;

import kotlin.Unit;

/**
 * desc: 首页订单卡片轮播adapter V2
 */
public class HomeOrderCardBannerAdapterV2 extends RecyclerView.Adapter<HomeOrderCardBannerAdapterV2.ItemViewHolder> {

    public static final String TAG = "HomeOrderCardBannerAdapterV2";

    /**
     * Pixel width applied to every created item view. It is fixed in the constructor and not
     * recomputed if the list changes.
     */
    public int itemWidth;
    /**
     * The adapter's own copy of the cards, so later changes to the caller's list do not reach it.
     */
    public List<OrderCardModel> modelList = new ArrayList<>();

    /**
     * Weak, so the adapter does not keep the banner view alive; callbacks do nothing once the
     * banner is gone.
     */
    public WeakReference<HomeOrderCardBannerV2> bannerRef;

    public Context context;

    public HomeOrderCardBannerAdapterV2(HomeOrderCardBannerV2 bannerView, Context context, List<OrderCardModel> homeOrderCardRvModelList) {
        // A null list leaves the adapter with no items and with context, bannerRef and itemWidth
        // unset.
        if (homeOrderCardRvModelList == null) {
            AppLogger.e(TAG, "homeOrderCardRvModelList is null");
        }else{
            this.context = context;
            modelList.clear();
            modelList.addAll(homeOrderCardRvModelList);
            this.bannerRef = new WeakReference<>(bannerView);

            // Two or more cards use the go_dimen_636 width. One card takes the screen width minus
            // rf_dimen_64; for example, a 1080 px screen with a 64 px resource gives a 1016 px
            // card.
            if (homeOrderCardRvModelList.size() > 1) {
                itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_636);
            } else {

                itemWidth = CustomerSystemUtil.getScreenWidth(this.context) - this.context.getResources().getDimensionPixelOffset(com.didi.rfusion.dimension.R.dimen.rf_dimen_64);

            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        OrderCardBannerBaseItemView mOrderCardBannerBaseItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mOrderCardBannerBaseItemView = (OrderCardBannerBaseItemView) itemView;
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every position gets the same V4 view regardless of viewType, sized to itemWidth wide
        // with wrap-content height.
        OrderCardBannerItemViewV4 orderCardBannerItemView = new OrderCardBannerItemViewV4(context);

        orderCardBannerItemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ItemViewHolder(orderCardBannerItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        // Null entries are logged and skipped, so the holder keeps whatever it showed before.
        OrderCardModel orderCardModel = modelList.get(position);
        if (orderCardModel == null) {
            AppLogger.e(TAG, "onBindViewHolder  model is null");
            return;
        }
        // Both lambdas capture the bind-time position, which is the value the banner listeners
        // receive.
        holder.mOrderCardBannerBaseItemView.bindData(orderCardModel,
                m -> onBannerClickItem(position, m),
                m -> onBannerPageItem(position, m));
        // The view's item version and the HOME_FEED scene name form the params of the show event.
        String itemVersion = holder.mOrderCardBannerBaseItemView.getItemVersion();
        OrderCardParamsModel orderCardParamsModel = new OrderCardParamsModel(OrderCardParamsModel.Scene.HOME_FEED.getSceneName(),itemVersion);
        HomeOmegaHelper.getInstance().trackOrderCardShow(orderCardModel, orderCardParamsModel);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the card's cardType, or 0 for an empty list or a null entry.
        if (CollectionUtils.isEmpty(modelList) || modelList.get(position) == null) {
            return 0;
        }
        return modelList.get(position).cardType;
    }

    /**
     * Returns null to satisfy the Kotlin Unit result. Does nothing when the banner has been
     * collected or has no click listener.
     */
    private Unit onBannerClickItem(int position, OrderCardModel m) {
        HomeOrderCardBannerV2 bannerView = bannerRef.get();
        if (bannerView == null) {
            return null;
        }

        BannerClickListener listener = bannerView.bannerClickListener;
        if (listener != null) {
            listener.onBannerClick(position);
        }
        return null;
    }
    private Unit onBannerPageItem(int position, OrderCardModel m) {
        HomeOrderCardBannerV2 bannerView = bannerRef.get();
        if (bannerView == null) {
            return null;
        }

        if (bannerView.orderButtonClickListener != null){
            bannerView.orderButtonClickListener.onOrderButtonClick(position);
        }
        return null;
    }
}
