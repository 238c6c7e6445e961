/*
 * Adapts RecyclerView scroll callbacks to an AbsListView.OnScrollListener, so list-view style
 * scroll logic can run on a RecyclerView. The three scroll states are translated one to one.
 * Position updates are passed on only when the first position, the visible span or the item count
 * changes, and the last values sent are kept in the public fields. Both callbacks pass null where
 * a list view would be.
 */
package com.didi.app.nova.support.view.recyclerview.preload;

import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class NovaRecyclerToListViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Sent to the wrapped listener when the RecyclerView state matches none of the three known
     * states.
     */
    public static final int UNKNOWN_SCROLL_STATE = Integer.MIN_VALUE;
    // Scroll values that force a notification to the wrapped listener even if nothing changed.
    public static final int FORCE_SCROLL_DX = -100;
    public static final int FORCE_SCROLL_DY = -100;
    public final AbsListView.OnScrollListener wrappedScrollListener;
    /**
     * The cached values start at -1 and getItemCount never returns a negative value, so the first
     * onScrolled with a LinearLayoutManager always notifies.
     */
    public int firstVisibleItem = -1;
    public int visibleItemCount = -1;
    public int totalItemCount = -1;

    public NovaRecyclerToListViewScrollListener(@NonNull AbsListView.OnScrollListener scrollListener) {
        this.wrappedScrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int scrollState = UNKNOWN_SCROLL_STATE;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                scrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                break;
            default:
        }

        wrappedScrollListener.onScrollStateChanged(null, scrollState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Other layout managers produce no callback at all.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager recyclerLayoutManger =
                    (LinearLayoutManager) recyclerView.getLayoutManager();

            final int firstVisibleItem = recyclerLayoutManger.findFirstVisibleItemPosition();
            final int visibleItemCount = recyclerLayoutManger.findLastVisibleItemPosition();
            // The value passed on as the visible count is the gap between the first and last
            // visible positions: first 3 and last 7 give 4.
            final int totalItemCount = Math.abs(firstVisibleItem - visibleItemCount);
            final int fullItemCount = recyclerView.getAdapter().getItemCount();

            // Passing dx and dy both equal to -100 forces a callback even when none of the three
            // values changed.
            if (firstVisibleItem != this.firstVisibleItem
                    || totalItemCount != this.visibleItemCount
                    || fullItemCount != this.totalItemCount
                    || (dx == FORCE_SCROLL_DX && dy == FORCE_SCROLL_DY)) {
                wrappedScrollListener.onScroll(
                        null, firstVisibleItem, totalItemCount, fullItemCount);

                // These are stored only after notifying, so later calls compare against what the
                // wrapped listener last received.
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = totalItemCount;
                this.totalItemCount = fullItemCount;
            }
        }
    }
}
