/*
 * A vertical list's layout manager whose smooth scroll to a position brings that row to the top,
 * offset pixels below it, and tells its listener when the scroll starts and stops.
 */
package com.didi.soda.customer.widget.scroll;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScroller extends LinearLayoutManager {

    /**
     * Pixels added to the scroll distance; at 0 the target row lands flush with the top.
     */
    private int mOffset;
    private SmoothScrollListener mListener;

    public SmoothScroller(Context context) {
        super(context);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setSmoothScrollListener(SmoothScrollListener listener) {
        mListener = listener;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Lines the target row's top up with the list's top, instead of scrolling only far
                // enough to bring the row into view.
                return SNAP_TO_START;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // With SNAP_TO_START the base returns boxStart minus viewStart, and adding mOffset
                // stops the row that many pixels lower: a row at 500 with the top at 0 and an
                // offset of 40 gives -460, which leaves the row at 40.
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + mOffset;
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            protected void onStop() {
                super.onStop();
                // The listener is called after the base scroller has finished stopping.
                if (mListener != null) {
                    mListener.onStop();
                }
            }
        };
        // Each call makes a new scroller, which reads mOffset and mListener when its callbacks
        // run.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
