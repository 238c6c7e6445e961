/*
 * A RecyclerView with its own NovaRecyclerAdapter and a vertical NovaLinearLayoutManager. Once
 * item decoration is enabled, the decorators of the binders it registers become its item
 * decorations. With foot load-more enabled, the load-more listener is called when the last row
 * comes into view while scrolling.
 */
package com.didi.app.nova.support.view.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataManager;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.app.nova.support.view.recyclerview.view.layoutmanager.NovaLinearLayoutManager;

public class NovaRecyclerView extends RecyclerView implements INovaRecyclerView {

    /**
     * Made with the view and never replaced; every binder and data manager goes through it.
     */
    private final NovaRecyclerAdapter mNovaAdapter = new NovaRecyclerAdapter();
    private LoadMoreListener mLoadMoreListener;
    /**
     * Whether the last row was in view at the previous scroll event. Load-more fires only when
     * this goes from false to true, so scrolling about while the last row stays shown calls the
     * listener once.
     */
    private boolean mLastRowVisible;
    private boolean mFootLoadMoreEnable;
    private boolean mItemDecorationEnable;

    public NovaRecyclerView(Context context) {
        this(context, null);
    }

    public NovaRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovaRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical by default. Load-more only works while the layout manager is a
        // LinearLayoutManager, which a GridLayoutManager also is.
        setLayoutManager(new NovaLinearLayoutManager(context));
        setAdapter(mNovaAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with dx and dy both 0 after a layout pass;
                // skipping those lets only real scrolling trigger load-more.
                if (mLoadMoreListener == null || !mFootLoadMoreEnable || (dx == 0 && dy == 0)) {
                    return;
                }
                LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    // findLastVisibleItemPosition gives -1 when nothing is shown, so an empty list
                    // never fires. With 20 rows, a last visible position of 19 means the last row
                    // is in view.
                    boolean lastRowVisible = last >= 0 && last >= mNovaAdapter.getItemCount() - 1;
                    if (lastRowVisible && !mLastRowVisible) {
                        mLoadMoreListener.onLoadMore();
                    }
                    // Updated even after firing, so the next call needs the last row to leave view
                    // and come back.
                    mLastRowVisible = lastRowVisible;
                }
            }
        });
    }

    @Override
    public void registerBinder(ItemBinder binder) {
        mNovaAdapter.registerBinder(binder);
        // Decorators of binders registered while this is off are added later by
        // setItemDecorationEnable(true).
        if (mItemDecorationEnable) {
            for (Object decorator : binder.getDecorators()) {
                addItemDecoration((ItemDecorator) decorator);
            }
        }
    }

    @Override
    public void addDataManager(ChildDataManager manager) {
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

    @Override
    public void setFootLoadMoreEnable(boolean enable) {
        mFootLoadMoreEnable = enable;
    }

    @Override
    public void setItemDecorationEnable(boolean enable) {
        // Keeps the same decorators from being added twice, or removed when they were never added.
        if (mItemDecorationEnable == enable) {
            return;
        }
        mItemDecorationEnable = enable;
        // Walks every binder already registered, so their decorators follow the flag both ways.
        for (ItemBinder binder : mNovaAdapter.getBinders()) {
            for (Object decorator : binder.getDecorators()) {
                if (enable) {
                    addItemDecoration((ItemDecorator) decorator);
                } else {
                    removeItemDecoration((ItemDecorator) decorator);
                }
            }
        }
    }
}
