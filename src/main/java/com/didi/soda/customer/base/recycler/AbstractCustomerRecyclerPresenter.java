/*
 * The presenter of a list component: when it is created it builds the list's data managers
 * (initDataManagers) in the order the rows are shown, and adds them to its view's list.
 */
package com.didi.soda.customer.base.recycler;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataItemManager;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataManager;

public abstract class AbstractCustomerRecyclerPresenter<V extends AbstractCustomerRecyclerView> extends IPresenter<V> {

    @Override
    public void onCreate() {
        super.onCreate();
        initDataManagers();
    }

    /** Builds the list's data managers; subclasses add theirs after calling super. */
    protected void initDataManagers() {
    }

    /** The user pulled the list down to reload it. */
    public void onPullToRefresh() {
    }

    /** The list reached its end and its footer is not loading. */
    public void onLoadMore() {
    }

    protected NovaRecyclerAdapter getNovaAdapter() {
        return getLogicView().getNovaRecyclerView().getNovaAdapter();
    }

    public void addDataManager(ChildDataManager manager) {
        getLogicView().getNovaRecyclerView().addDataManager(manager);
    }

    public <T> ChildDataListManager<T> createChildDataListManager() {
        return getNovaAdapter().createChildDataListManager();
    }

    /** A data manager of one row, holding item. */
    public <T> ChildDataItemManager<T> createChildDataItemManager(T item) {
        ChildDataItemManager<T> manager = getNovaAdapter().createChildDataItemManager();
        manager.set(item);
        return manager;
    }
}
