/*
 * Sets up the order list page registered under the route name "orderListPage". It inflates its
 * layout, binds the list container with ButterKnife, hosts a HistoryComponent inside that
 * container, and passes page results on to that component.
 */
package com.didi.soda.order.page.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.didi.soda.customer.R;
import com.didi.soda.customer.base.pages.CustomerPage;
import com.didi.soda.order.component.history.HistoryComponent;
import com.didi.soda.router.Router;
import com.didi.soda.router.Route;

@Route(value = "orderListPage")
public class HistoryPage extends CustomerPage {

    @BindView(R.id.customer_fl_order_list_contain)
    FrameLayout mOrderListContain;

    private HistoryComponent historyComponent;

    {
        // The instance initializer runs on every construction, before any constructor body, so
        // each new page instance registers itself with the router under the same key as the route
        // annotation.
        Router.register("orderListPage", this);
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View rootView = inflater.inflate(R.layout.customer_page_order_history, container, false);
        // Binding has to happen here, before setupComponents, because the component is built from
        // mOrderListContain, which stays null until it is bound.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void setupComponents(View view) {
        super.setupComponents(view);
        //注册订单列表的页面Component
        historyComponent = new HistoryComponent(mOrderListContain);
        addComponent(historyComponent);
    }

    @Override
    public void onPageResult(Bundle result) {
        super.onPageResult(result);
        // A null result is dropped, and so is a result that arrives before setupComponents has
        // created the component.
        if (result != null && historyComponent != null) {
            historyComponent.onPageResult(result);
        }
    }
}
