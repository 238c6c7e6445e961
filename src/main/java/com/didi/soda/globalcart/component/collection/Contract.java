/*
 * Declares the view and presenter pair for the favourites feed. The presenter drives a recycler
 * view, reacts to load-more requests, and is told when its tab becomes visible or hidden. The view
 * offers the presenter error toasts, scroll-to-top, loading indicators, its root view and a
 * computed height for abnormal-state layouts.
 */
package com.didi.soda.globalcart.component.collection;

import android.view.View;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.soda.blocks.scope.IBlockScope;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;

import tab.TabVisibilityListener;

public interface Contract {

    abstract class AbstractCollectionFeedView extends AbstractCustomerRecyclerView<AbstractCollectionFeedPresenter> {
        public abstract void showNetErrorToast();

        public abstract void scrollToTop();

        public abstract int calculateAbnormalHeight();

        public abstract View getRootView();

        public abstract void dismissLoadingDialog();

        public abstract void showLoadingView();
    }

    abstract class AbstractCollectionFeedPresenter extends AbstractCustomerRecyclerPresenter<AbstractCollectionFeedView>
            implements TabVisibilityListener, INovaRecyclerView.LoadMoreListener {
        public abstract IBlockScope getScope();

        public abstract void onTabVisibleChanged(boolean visible);
    }
}
