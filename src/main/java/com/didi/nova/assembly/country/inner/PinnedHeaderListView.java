/*
 * Keeps the current section header drawn over the top of the list as the user scrolls. onScroll
 * asks the PinnedHeaderAdapter which header covers the first visible row and fetches that view
 * into headerView. It then works out headerOffset, so that the next section header pushes the
 * pinned one upward. dispatchDraw paints the stored view at that offset after the rows are drawn.
 * The list registers itself as its own scroll listener and forwards every callback to a listener
 * set from outside.
 */
package com.didi.nova.assembly.country.inner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    // When false, onScroll clears the pinned header and dispatchDraw draws nothing.
    public boolean pinnedEnabled = true;
    /**
     * Position of the header view that is currently displayed at the top of
     * the list view.
     */
    public int headerPosition = 0;

    // The pinned header view that dispatchDraw paints. It is null whenever no header should be
    // pinned.
    public View headerView;
    // Vertical shift of the pinned header, either 0 or negative while the next header pushes it
    // off the top.
    public float headerOffset;
    public PinnedHeaderAdapter pinnedAdapter;
    // Width measure mode from the last onMeasure, reused when measuring the header.
    public int measureMode;
    // External listener. It receives every scroll callback because setOnScrollListener is
    // overridden to store it here.
    public OnScrollListener scrollListener;

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes straight to the superclass so the list itself gets scroll events. The overridden
        // setOnScrollListener would only store the listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    /**
     * Draws the pinned header view on top of the list items.
     *
     * @param canvas the canvas to draw the header view onto
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        if (pinnedAdapter != null && pinnedEnabled) {
            if (headerView != null) {
                int state = canvas.save();
                canvas.translate(0, headerOffset);
                // Clipping to the header's measured height keeps it from painting over rows below
                // it.
                canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
                headerView.draw(canvas);
                canvas.restoreToCount(state);
            }
        }
    }

    public final View obtainHeaderView(int position, View headerView) {
        // The flag is taken before the adapter call, because a passed-in null view may come back
        // non-null.
        boolean updatePinnedHeader = position != headerPosition || headerView == null;
        headerView = pinnedAdapter.getPinnedHeaderView(position, headerView, this);
        // lay out again only when the position changed or there was no view yet
        if (updatePinnedHeader) {
            layoutHeaderView(headerView);
            headerPosition = position;
        }

        return headerView;
    }

    /**
     * Measures and lays out the pinned header view if it requests a layout.
     */
    public final void layoutHeaderView(View headerView) {
        if (headerView.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), measureMode);
            int heightSpec;
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
            // A positive fixed height is measured EXACTLY; MATCH_PARENT, WRAP_CONTENT or missing
            // params let the header choose its height (UNSPECIFIED).
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureMode = MeasureSpec.getMode(widthMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Pinning stops while the list's own header views are still on screen or the adapter is
        // missing or empty. Rows hidden by an earlier pass are then made visible again.
        if (pinnedAdapter == null || pinnedAdapter.getCount() == 0 || !pinnedEnabled
                || firstVisibleItem < getHeaderViewsCount()) {
            headerView = null;
            headerOffset = 0;

            // no pinned header: make sure all rows are visible again
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View childView = getChildAt(i - firstVisibleItem);
                if (childView != null) {
                    childView.setVisibility(View.VISIBLE);
                }
            }

            return;
        }

        // Moves the position past the list's header views into the adapter's index space.
        firstVisibleItem = firstVisibleItem - getHeaderViewsCount();
        int myHeaderPosition = pinnedAdapter.getHeaderPosition(firstVisibleItem);
        headerView = obtainHeaderView(myHeaderPosition, headerView);
        // Does nothing unless the header view has since requested a new layout.
        layoutHeaderView(headerView);
        headerOffset = 0;

        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {

            if (pinnedAdapter.isHeader(i)) {
                View headerView = getChildAt(i - firstVisibleItem);

                float headerTop = headerView.getTop();
                float pinnedHeaderHeight = this.headerView.getMeasuredHeight();
                headerView.setVisibility(VISIBLE);

                // The next header is entering the pinned area, so the pinned one moves up by the
                // overlap. For example, with a pinned height of 40 and a next header 40 tall at
                // top 30, the offset is 30 - 40 = -10.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    headerOffset = headerTop - headerView.getHeight();
                } else if (headerTop <= 0) {
                    // A header at or above the top is hidden so the pinned copy does not draw
                    // twice.
                    headerView.setVisibility(INVISIBLE);
                }
            }

        }
        // Redraws so dispatchDraw picks up the new header and offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old header view so the new adapter builds its own.
        headerView = null;
        // The adapter must be a PinnedHeaderAdapter; a null adapter leaves pinnedAdapter null,
        // which disables pinning.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
        super.setAdapter(adapter);
    }
}
