/*
 * Full-screen purchase page, opened under two route names, that hosts GoodsPurchaseComponentV2 in
 * a container of its layout. It slides vertically on push and pop and reports a navigation bar
 * height of zero. It passes itself to the component as the close listener, so a close tap ends the
 * page through finish with the component's bundle. Results from other pages are forwarded to the
 * component once it exists.
 */
package com.didi.soda.goodsV2.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;
import com.didi.app.nova.skeleton.conductor.changehandler.VerticalChangeHandler;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.goodsV2.component.purchase.GoodsPurchaseComponentV2;
import com.didi.soda.goodsV2.component.purchase.GoodsPurchaseViewV2;

import com.didi.soda.router.Route;

/**
 * Both route names open this same page.
 */
@Route({"skuPageV2", "skuPage"})
public class GoodsPurchasePageV2 extends AbstractCustomerPage implements GoodsPurchaseViewV2.OnCloseListener {
    public FrameLayout containerLayout;
    public View rootView;
    public GoodsPurchaseComponentV2 purchaseComponent;

    @Override
    public int getNavBarHeight() {
        // A zero height means no space is set aside for a navigation bar.
        return 0;
    }

    @Override
    public ControllerChangeHandler getPushHandler() {
        return new VerticalChangeHandler(true);
    }

    @Override
    public ControllerChangeHandler getPopHandler() {
        return new VerticalChangeHandler(true);
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        final View parent = getView();
        // Inflated with attachToRoot false, so the returned view is rootView itself rather than
        // the parent; containerLayout must be found here because setupComponents needs it.
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.customer_page_goods_purchase, (ViewGroup) parent, false);
        containerLayout = rootView.findViewById(R.id.customer_fl_goods_purchase_container);
        return rootView;
    }

    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);
    }

    @Override
    public void setupComponents(View containerView) {
        super.setupComponents(containerView);
        // Passing this as the close listener is what lets the component call onCloseClick.
        purchaseComponent = new GoodsPurchaseComponentV2(containerLayout, this);
        addComponent(purchaseComponent);
    }

    @Override
    public void onPageResult(Bundle args) {
        super.onPageResult(args);
        // The component is created in setupComponents, so a result arriving before that, or a null
        // bundle, is ignored.
        if (args != null && purchaseComponent != null) {
            purchaseComponent.dispatchPageResult(args);
        }
    }

    @Override
    public void onCloseClick(Bundle args) {
        // The bundle supplied by the component is handed straight to finish.
        finish(args);
    }
}
