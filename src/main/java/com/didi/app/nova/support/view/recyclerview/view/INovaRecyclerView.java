/*
 * A recycler view that shows a NovaRecyclerAdapter and asks for more rows near its end.
 */
package com.didi.app.nova.support.view.recyclerview.view;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataManager;

public interface INovaRecyclerView {

    void registerBinder(@NonNull ItemBinder binder);

    void addDataManager(@NonNull ChildDataManager manager);

    NovaRecyclerAdapter getNovaAdapter();

    void setLoadMoreListener(LoadMoreListener listener);

    interface LoadMoreListener {
        void onLoadMore();
    }
}
