/*
 * A linear layout manager whose smooth scroll to a position moves at a slower pace than the
 * default (a quarter of the speed), so a carousel glides from page to page.
 */
package com.didi.soda.customer.widget.scroll;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SlowLinearLayoutManager extends LinearLayoutManager {

    public SlowLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 4 * super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
