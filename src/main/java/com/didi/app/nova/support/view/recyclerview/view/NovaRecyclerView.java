/*
 * A RecyclerView with its own NovaRecyclerAdapter and a vertical NovaLinearLayoutManager. The
 * decorators of the binders it registers become its item decorations. A load-more listener is
 * called when the last row comes into view while scrolling.
 */
package com.didi.app.nova.support.view.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataManager;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.app.nova.support.view.recyclerview.view.layoutmanager.NovaLinearLayoutManager;

public class NovaRecyclerView extends RecyclerView implements INovaRecyclerView {

    private final NovaRecyclerAdapter mNovaAdapter = new NovaRecyclerAdapter();
    private LoadMoreListener mLoadMoreListener;

    public NovaRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new NovaLinearLayoutManager(context));
        setAdapter(mNovaAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mLoadMoreListener == null || (dx == 0 && dy == 0)) {
                    return;
                }
                LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    if (last >= 0 && last >= mNovaAdapter.getItemCount() - 1) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void registerBinder(@NonNull ItemBinder binder) {
        mNovaAdapter.registerBinder(binder);
        for (Object decorator : binder.getDecorators()) {
            addItemDecoration((ItemDecorator) decorator);
        }
    }

    @Override
    public void addDataManager(@NonNull ChildDataManager manager) {
        mNovaAdapter.addDataManager(manager);
    }

    @Override
    public NovaRecyclerAdapter getNovaAdapter() {
        return mNovaAdapter;
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
