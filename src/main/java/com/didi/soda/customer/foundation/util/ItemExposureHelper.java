/*
 * Reports each item of a list once, the first time at least half of its view is on screen: after
 * each layout and scroll of the attached list, every visible child's adapter position not yet
 * reported goes to the listener. A list has one helper at a time: attaching another (a holder bound
 * again with a new model) detaches the earlier one, whose listener knows only the old items.
 */
package com.didi.soda.customer.foundation.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ItemExposureHelper {

    public interface OnItemExposureListener {
        void onItemExposed(int position);
    }

    private static final Map<RecyclerView, RecyclerView.OnScrollListener> sAttached = new WeakHashMap<>();

    private final Set<Integer> mReported = new HashSet<>();

    public void attach(RecyclerView recyclerView, OnItemExposureListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                check(rv, listener);
            }
        };
        RecyclerView.OnScrollListener earlier = sAttached.put(recyclerView, scrollListener);
        if (earlier != null) {
            recyclerView.removeOnScrollListener(earlier);
        }
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.post(() -> {
            if (sAttached.get(recyclerView) == scrollListener) {
                check(recyclerView, listener);
            }
        });
    }

    void check(RecyclerView recyclerView, OnItemExposureListener listener) {
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || mReported.contains(position)) {
                continue;
            }
            if (child.getLocalVisibleRect(rect) && child.getWidth() > 0 && child.getHeight() > 0
                    && rect.width() * 2 >= child.getWidth() && rect.height() * 2 >= child.getHeight()) {
                mReported.add(position);
                listener.onItemExposed(position);
            }
        }
    }
}
