/*
 * The home's order cards: a tap on a card, or on its order button, opens that order's page (the
 * order page, "/order_page", with the order's id) over the home; the page that comes into view is
 * tracked as a card show.
 */
package com.didi.soda.home.topgun.binder.orderlist;

import android.os.Bundle;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.soda.customer.app.AppDependencies;
import com.didi.soda.home.topgun.binder.model.HomeOrderCardListRvModel;
import com.didi.soda.home.topgun.binder.model.OrderCardParamsModel;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.soda.order.flutterpage.OrderPage;

import ordercard.OrderCardModel;

public class OrderCardListBinderLogic extends OrderCardBinderLogic {

    /** The order page's "from": the home's order cards. */
    public static final int FROM_HOME = 1;

    @Override
    public void handleBannerClick(HomeOrderCardListRvModel model, int position) {
        openOrderPage(card(model, position), mScopeContext);
    }

    @Override
    public void handleBannerPageSelected(HomeOrderCardListRvModel model, int position) {
        OrderCardModel card = card(model, position);
        if (card != null) {
            HomeOmegaHelper.getInstance().trackOrderCardShow(card,
                    new OrderCardParamsModel(OrderCardParamsModel.Scene.HOME_FEED.getSceneName(), ""));
        }
    }

    @Override
    public void handleOrderButtonClick(HomeOrderCardListRvModel model, int position, ScopeContext scopeContext) {
        openOrderPage(card(model, position), scopeContext);
    }

    private static OrderCardModel card(HomeOrderCardListRvModel model, int position) {
        if (model == null || position < 0 || position >= model.orderCards.size()) {
            return null;
        }
        return model.orderCards.get(position);
    }

    private static void openOrderPage(OrderCardModel card, ScopeContext scopeContext) {
        if (card == null || card.getMOrderId() == null || scopeContext == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("orderid", card.getMOrderId());
        bundle.putInt("from", FROM_HOME);
        bundle.putString("path", "/order_page");
        OrderPage page = PageFactory.newInstance(OrderPage.class, bundle, AppDependencies.pageOptions(scopeContext));
        scopeContext.getNavigator().pushForResult(page);
    }
}
