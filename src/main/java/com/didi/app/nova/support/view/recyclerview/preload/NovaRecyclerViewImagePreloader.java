/*
 * Connects a RecyclerView and its NovaRecyclerAdapter to NovaListPreloader, using the adapter as
 * both the model and the size provider. Scroll events are forwarded through
 * NovaRecyclerToListViewScrollListener, and inserts of three or more items trigger a preload pass
 * without any scrolling. Image lists saved per position through savePreloadData are cancelled when
 * the view bound to that position by attachViewStateListener leaves the window. enablePreload and
 * disablePreload add and remove the scroll listener, the helper link and the data observer
 * together.
 */
package com.didi.app.nova.support.view.recyclerview.preload;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.R;
import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;

import java.util.List;

/**
 * RecyclerView的Glide图片预加载方案，Item离开窗口时取消其预加载
 */
public final class NovaRecyclerViewImagePreloader extends RecyclerView.OnScrollListener implements IPreloadImageHelper
{
    public RecyclerView.AdapterDataObserver adapterObserver;
    public NovaRecyclerAdapter adapter;
    //预加载器
    public NovaListPreloader<FitUri> listPreloader;
    //管理Item图片预加载任务 <pos, List<FitUri>>
    public SparseArray<List<FitUri>> preloadDataMap = new SparseArray<>();
    public final NovaRecyclerToListViewScrollListener scrollListener;
    public RecyclerView recyclerView;
    private boolean observerRegistered;

    public NovaRecyclerViewImagePreloader(@NonNull RecyclerView recyclerView, @NonNull RequestManager photoLoader, @NonNull NovaRecyclerAdapter adapter,
                                          int maxImagePreload, int concurrent, int maxWait, boolean canPreload)
    {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        listPreloader = new NovaListPreloader<>(photoLoader, adapter, adapter, maxImagePreload, concurrent, maxWait, canPreload);
        scrollListener = new NovaRecyclerToListViewScrollListener(listPreloader);
        adapterObserver = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                // Inserts of fewer than three items are ignored.
                if (itemCount < 3) {
                    return;
                }
                // With canPreload the pass runs right away; otherwise it is posted to run later on
                // the view's thread. Either way it needs a LinearLayoutManager that already
                // reports a visible first position.
                if (canPreload) {
                    if (NovaRecyclerViewImagePreloader.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) NovaRecyclerViewImagePreloader.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 0) {
                        NovaRecyclerViewImagePreloader.this.triggerPreload();
                    }
                } else {
                    NovaRecyclerViewImagePreloader.this.recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NovaRecyclerViewImagePreloader.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) NovaRecyclerViewImagePreloader.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 0) {
                                NovaRecyclerViewImagePreloader.this.triggerPreload();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Item离开窗口时取消该位置的预加载
     */
    @Override
    public void attachViewStateListener(final View view, final int pos)
    {
        // 清除原绑定的监听
        final int tagId = R.id.nova_support_nova_preload_state_listener_tag;
        // A recycled view may still carry the listener from its previous position; removing it
        // keeps a later detach from cancelling that old position's images.
        Object tagValue = view.getTag(tagId);
        if (tagValue != null && tagValue instanceof View.OnAttachStateChangeListener)
        {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) tagValue);
        }

        View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                // The listener removes itself and its tag, so it fires at most once per bind.
                view.removeOnAttachStateChangeListener(this);
                view.setTag(tagId, null);
                List<FitUri> dataList = getPreloadData(pos);
                // Only a non-empty list is cancelled, and only while a preloader exists.
                if (dataList != null && dataList.isEmpty() == false && listPreloader != null)
                {
                    listPreloader.cancel(dataList);
                }
            }
        };
        view.addOnAttachStateChangeListener(onAttachStateChangeListener);
        view.setTag(tagId, onAttachStateChangeListener);
    }

    public final void triggerPreload()
    {
        // Passes non-zero deltas straight to the forwarding listener so a preload pass runs
        // without a real scroll.
        scrollListener.onScrolled(recyclerView, -100, -100);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // Zero-delta callbacks, such as the one RecyclerView sends after a layout pass, are
        // ignored.
        if (dx == 0 && dy == 0)
        {
            return;
        }
        scrollListener.onScrolled(recyclerView, dx, dy);
    }

    /**
     * 停止预加载引擎
     */
    public void disablePreload()
    {
        recyclerView.removeOnScrollListener(NovaRecyclerViewImagePreloader.this);
        adapter.setPreloadImageHelper(null);
        recyclerView.getAdapter().unregisterAdapterDataObserver(adapterObserver);
        observerRegistered = false;
    }

    /**
     * 开启预加载引擎
     */
    public void enablePreload()
    {
        // Removing first means repeated calls leave a single scroll listener registered.
        recyclerView.removeOnScrollListener(NovaRecyclerViewImagePreloader.this);
        recyclerView.addOnScrollListener(NovaRecyclerViewImagePreloader.this);
        adapter.setPreloadImageHelper(NovaRecyclerViewImagePreloader.this);
        if (!observerRegistered)
        {
            recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
            observerRegistered = true;
        }
    }

    @Override
    public List<FitUri> getPreloadData(int pos)
    {
        // Reads and removes in one step, so each saved list is handed out only once.
        List<FitUri> ret = preloadDataMap.get(pos);
        preloadDataMap.remove(pos);
        return ret;
    }

    @Override
    public void savePreloadData(int pos, List<FitUri> dataList)
    {
        // A later save for the same position replaces the earlier list.
        preloadDataMap.put(pos, dataList);
    }
}
