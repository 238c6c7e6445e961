/*
 * Binds the home feed's order-card list row, a HomeOrderCardBannerV2 carousel, and routes its
 * events to an OrderCardListBinderLogic. Data is pushed into the carousel only when the model is
 * flagged needRefresh, and the flag is then cleared so later rebinds of the same model keep the
 * pages already shown. Listeners, however, are reattached on every bind so their callbacks refer
 * to the current item. Banner clicks, page selection and order-button clicks all go to the binder
 * logic, the last together with the scope.
 */
package com.didi.soda.home.topgun.binder.orderlist.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.support.view.recyclerview.binder.StaggerItemViewHolder;
import com.didi.nova.assembly.ui.banner.BannerClickListener;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.home.topgun.binder.model.HomeOrderCardListRvModel;
import com.didi.soda.home.topgun.binder.orderlist.OrderCardBinderLogic;
import com.didi.soda.home.topgun.binder.orderlist.OrderCardListBinderLogic;

import com.didi.soda.customer.base.binder.BaseBinder;

/**
 * desc: 订单卡片列表binder V2
 */
public class HomeOrderCardListBinderV2 extends BaseBinder<OrderCardBinderLogic, HomeOrderCardListRvModel, HomeOrderCardListBinderV2.ViewHolder> {
    public ScopeContext scopeContext;

    public HomeOrderCardListBinderV2(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
        // The logic receives the scope once here, before any bind can call into it.
        getBinderLogic().bindScope(scopeContext);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.customer_order_card_list_banner_v2, parent, false));
    }

    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull final HomeOrderCardListRvModel item) {
        // Null items and items without cards leave the holder untouched, including its old
        // listeners.
        if (item == null || CollectionUtils.isEmpty(item.orderCards)) {
            return;
        }
        // Clearing needRefresh after setDatas means the carousel is rebuilt only when the model
        // asks for it. For example, a rebind caused by scrolling, with needRefresh already false,
        // keeps the current pages.
        if (item.needRefresh) {
            holder.mOrderListBanner.setDatas(holder.itemView.getContext(), item.orderCards);
            item.needRefresh = false;
        }
        // Replaced on every bind, so clicks and page changes report against the item bound last.
        holder.mOrderListBanner.setBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                getBinderLogic().handleBannerClick(item, position);
            }

            @Override
            public void onBannerPageSelected(int position) {
                getBinderLogic().handleBannerPageSelected(item, position);
            }
        });

        // Order-button clicks also pass the binder's scope to the logic.
        holder.mOrderListBanner.setOrderButtonClickListener(
                (pos) -> onOrderButtonClick(item, pos)
        );

        holder.mOrderListBanner
                .setFocusable(false);
        holder.mOrderListBanner
                .setFocusableInTouchMode(false);
    }

    private void onOrderButtonClick(@NonNull final HomeOrderCardListRvModel homeOrderCardListRvModel, int position) {
        getBinderLogic().handleOrderButtonClick(homeOrderCardListRvModel, position, scopeContext);
    }


    @Override
    public boolean extraCanBindCondition(HomeOrderCardListRvModel item) {
        // Only non-null items whose isValid returns true are bound by this binder.
        return null != item && item.isValid();
    }

    @Override
    public Class<HomeOrderCardListRvModel> bindDataType() {
        return HomeOrderCardListRvModel.class;
    }

    @NonNull
    @Override
    public OrderCardBinderLogic onCreateBinderLogic() {
        // Supplies an OrderCardListBinderLogic as the OrderCardBinderLogic this binder uses.
        return new OrderCardListBinderLogic();
    }

    public static class ViewHolder extends StaggerItemViewHolder<HomeOrderCardListRvModel> {

        private final HomeOrderCardBannerV2 mOrderListBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view with id customer_order_card_list_banner must be a HomeOrderCardBannerV2, or
            // the cast throws.
            this.mOrderListBanner = (HomeOrderCardBannerV2) findViewById(R.id.customer_order_card_list_banner);

        }

    }

}
