/*
 * Reports each item of a list once, the first time at least half of its view is on screen: after
 * each layout and scroll of the attached list, every visible child's adapter position not yet
 * reported goes to the listener.
 */
package com.didi.soda.customer.foundation.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class ItemExposureHelper {

    public interface OnItemExposureListener {
        void onItemExposed(int position);
    }

    private final Set<Integer> mReported = new HashSet<>();

    public void attach(RecyclerView recyclerView, OnItemExposureListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                check(rv, listener);
            }
        });
        recyclerView.post(() -> check(recyclerView, listener));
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
