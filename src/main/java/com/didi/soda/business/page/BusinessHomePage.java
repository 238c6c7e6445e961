/*
 * The shop page (route "businessPage"), which a shop card opens with the shop's id through
 * BusinessOpen. It hosts BusinessHomeComponent: the shop and its goods.
 */
package com.didi.soda.business.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.business.component.home.BusinessHomeComponent;
import com.didi.soda.business.utils.CustomerCommonSpanUtils;
import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.router.Route;

@Route("businessPage")
public class BusinessHomePage extends AbstractCustomerPage {
    private FrameLayout mContainer;

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        mContainer = new FrameLayout(inflater.getContext());
        return mContainer;
    }

    @Override
    public void setupComponents(View contentView) {
        super.setupComponents(contentView);
        addComponent(new BusinessHomeComponent(mContainer));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The goods rows and topic cards register their scroll listeners in a shared list, which
        // would otherwise keep them, and this page's context, after the page is gone.
        CustomerCommonSpanUtils.clearScrollListener();
    }
}
