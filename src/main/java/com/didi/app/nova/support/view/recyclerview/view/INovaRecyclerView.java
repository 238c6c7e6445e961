/*
 * A recycler view that shows a NovaRecyclerAdapter and asks for more rows near its end.
 */
package com.didi.app.nova.support.view.recyclerview.view;


import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataManager;

public interface INovaRecyclerView {

    void registerBinder(ItemBinder binder);

    void addDataManager(ChildDataManager manager);

    NovaRecyclerAdapter getNovaAdapter();

    void setLoadMoreListener(LoadMoreListener listener);

    /**
     * Whether reaching the last row calls the load-more listener; off until set.
     */
    void setFootLoadMoreEnable(boolean enable);

    /**
     * Whether the decorators of the registered binders decorate the rows; off until set.
     */
    void setItemDecorationEnable(boolean enable);

    interface LoadMoreListener {
        void onLoadMore();
    }
}
