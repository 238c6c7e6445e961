/*
 * Shows the multi-level SKU component inside a floating page with a background and no navigation
 * bar. inflateContentView builds rootView and containerLayout; onCreate then sets rootView as the
 * content, and setupComponents builds the component inside containerLayout, so both depend on
 * inflation having run first. When the copy-arguments switch is on, onCreate moves the arguments
 * into savedArgs and empties the originals, and getArgs then returns that copy. Results from other
 * pages are passed on to the component.
 */
package com.didi.soda.goodsV2.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.soda.customer.R;
import com.didi.soda.customer.base.pages.AbstractFloatingCustomerPage;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didi.soda.goodsV2.component.multilevel.GoodsMultiLevelNewSkuComponent;

import com.didi.soda.router.Route;

/**
 * Multi-level sku page
 */
@Route("goodsMultiLevelNewSkuPage")
public class GoodsMultiLevelNewSkuPage extends AbstractFloatingCustomerPage {
    public ViewGroup containerLayout;
    public View rootView;
    public GoodsMultiLevelNewSkuComponent component;
    public Bundle savedArgs;

    @Override
    public Bundle getArgs() {
        // When enabled, the page keeps its own copy of the arguments
        if (CustomerApolloUtil.isCopyPageArgsEnabled() && savedArgs != null) {
            return savedArgs;
        }

        return super.getArgs();
    }

    @Override
    public void inflateContentView() {
        final View parent = getView();
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.customer_page_goods_multi_level, (ViewGroup) parent, false);
        containerLayout = rootView.findViewById(R.id.customer_fl_goods_multi_level_container);
    }

    @Override
    public void initPageStyle() {
        super.initPageStyle();
        getNavBar().setVisible(false);
        setShowBackground(true);
    }

    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);

        // Copying before clearing matters: clearing first would leave savedArgs empty, and from
        // here on the base arguments stay empty while getArgs serves the copy.
        if (CustomerApolloUtil.isCopyPageArgsEnabled()) {
            savedArgs = new Bundle();
            savedArgs.putAll(super.getArgs());
            super.getArgs().clear();
        }
        setContentView(rootView);
        setType(2);
    }

    @Override
    public void setupComponents(View containerView) {
        super.setupComponents(containerView);
        component = new GoodsMultiLevelNewSkuComponent(containerLayout);
        addComponent(component);
    }

    @Override
    public void onPageResult(Bundle args) {
        super.onPageResult(args);
        // The component exists only after setupComponents, so a result that arrives earlier, or a
        // null bundle, is dropped.
        if (args != null && component != null) {
            component.dispatchPageResult(args);
        }
    }
}
