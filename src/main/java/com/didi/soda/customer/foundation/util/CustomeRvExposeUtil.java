/*
 * Item exposure for a RecyclerView: whenever the list settles (scrolling stops) or lays out, each
 * item that has come at least half into view since the last check is reported once, by adapter
 * position. An item that leaves the view is reported again when it comes back, so for a banner
 * that pages one item at a time this is the selected page.
 */
package com.didi.soda.customer.foundation.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * One instance follows one RecyclerView at a time, and the listeners it adds all call check() on
 * whatever list and listener the fields currently hold.
 */
public class CustomeRvExposeUtil {

    public interface OnItemExposeListener {
        void onItemViewVisible(int position);
    }

    /**
     * Adapter positions found at least half visible at the last check. A position is reported only
     * when it is missing from this set.
     */
    private final Set<Integer> mVisible = new HashSet<>();
    private RecyclerView mRecyclerView;
    private OnItemExposeListener mListener;
    private RecyclerView.OnScrollListener mScrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private View.OnAttachStateChangeListener mAttachListener;

    public void attach(RecyclerView recyclerView, OnItemExposeListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        // A second attach moves the instance to the new list. The old list's three listeners are
        // removed first so it no longer triggers check(), which reads the new fields.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mRecyclerView.removeOnAttachStateChangeListener(mAttachListener);
        }
        mRecyclerView = recyclerView;
        mListener = listener;
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Only the idle state counts, so items that pass by during a drag or fling are not
                // reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    check();
                }
            }
        };
        recyclerView.addOnScrollListener(mScrollListener);
        // Kept in a final local as well as the field, so the attach listener below re-registers
        // this exact instance even after a later attach reassigns mLayoutListener.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layouts during a scroll are skipped, because the idle callback covers the end of
                // that scroll.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    check();
                }
            }
        };
        mLayoutListener = layoutListener;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        mAttachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // getViewTreeObserver can return a different observer once the view is attached,
                // so the listener is put on the current one. Removing it first avoids registering
                // it twice on the same observer.
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(layoutListener);
                observer.addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removed on detach so layouts seen while the list is off the window never reach
                // check().
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
        recyclerView.addOnAttachStateChangeListener(mAttachListener);
    }

    /**
     * Same as attach; calling it again replaces the previous list and listener.
     */
    public void setItemExposeListener(RecyclerView recyclerView, OnItemExposeListener listener) {
        attach(recyclerView, listener);
    }

    public void observePageSelected(RecyclerView recyclerView, OnItemExposeListener listener) {
        attach(recyclerView, listener);
    }

    private void check() {
        // A list that isn't shown returns before mVisible changes, so items seen before it was
        // hidden are not reported again when it reappears with the same items in view.
        if (!mRecyclerView.isShown()) {
            return;
        }
        Set<Integer> now = new HashSet<>();
        Rect rect = new Rect();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            // Children being removed or not yet bound have no adapter position.
            // getLocalVisibleRect is false for a child wholly out of view; otherwise it fills rect
            // with the visible part.
            if (position == RecyclerView.NO_POSITION || !child.getLocalVisibleRect(rect)) {
                continue;
            }
            // The areas are long so width times height cannot overflow. A 300x200 child showing
            // 300x100 gives 30000*2 >= 60000, exactly half, so it counts; 300x99 does not. The
            // check whole > 0 keeps zero-sized children from passing with 0 >= 0.
            long shown = (long) rect.width() * rect.height();
            long whole = (long) child.getWidth() * child.getHeight();
            if (whole > 0 && shown * 2 >= whole) {
                now.add(position);
            }
        }
        // Only positions new since the last check are reported, in HashSet order rather than
        // adapter order.
        for (Integer position : now) {
            if (!mVisible.contains(position)) {
                mListener.onItemViewVisible(position);
            }
        }
        // The set is replaced, not merged, so a position that dropped below half is forgotten and
        // reported again when it returns.
        mVisible.clear();
        mVisible.addAll(now);
    }
}
