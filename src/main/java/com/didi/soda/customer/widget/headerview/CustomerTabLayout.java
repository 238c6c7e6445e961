/*
 * A row of tabs that scrolls sideways: the adapter's tabs, each reported once when shown; a tap
 * selects a tab (the listener hears the position, whether it changed and that the user chose it),
 * selectTab selects one from the code (isCallback false).
 */
package com.didi.soda.customer.widget.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tabview.TabItemView;

/**
 * Tapping the tab that is already selected still calls the selection listener, with changed false.
 */
public class CustomerTabLayout extends HorizontalScrollView {

    public interface OnTabExposureListener {
        void onTabExposure(int position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean changed, boolean isCallback);
    }

    /**
     * The scroll view's only child: a horizontal row that holds the tab views.
     */
    private final LinearLayout mTabs;
    /**
     * The tab views in adapter order; view i is always bound to getData().get(i), so the data list
     * must have at least as many entries as there are views.
     */
    private final List<TabItemView<Object>> mViews = new ArrayList<>();
    private TabAdapter<Object> mAdapter;
    private OnTabExposureListener mExposureListener;
    private OnTabSelectedListener mSelectedListener;
    /**
     * Index of the selected tab, or -1 while none is selected; setTabAdapter resets it, so the
     * first selection reports changed as true.
     */
    private int mSelected = -1;

    public CustomerTabLayout(Context context) {
        this(context, null);
    }

    public CustomerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("unchecked")
    public void setTabAdapter(TabAdapter<?> adapter) {
        mAdapter = (TabAdapter<Object>) adapter;
        mTabs.removeAllViews();
        mViews.clear();
        mSelected = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            // Every tab view is made with view type 0 and bound unselected until select runs.
            TabItemView<Object> view = mAdapter.getItemView(0);
            view.bind(mAdapter.getData().get(i), false);
            view.setOnClickListener(v -> select(position, true));
            mTabs.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViews.add(view);
            // Exposure is reported only here, once per tab for each adapter set, so
            // setOnTabExposureListener must be called before setTabAdapter for its listener to
            // hear it.
            if (mExposureListener != null) {
                mExposureListener.onTabExposure(i);
            }
        }
        if (!mViews.isEmpty()) {
            // The first selection is made from code, so the listener hears (0, true, false).
            select(0, false);
        }
    }

    public void setOnTabExposureListener(OnTabExposureListener listener) {
        mExposureListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void selectTab(int position) {
        select(position, false);
    }

    private void select(int position, boolean fromUser) {
        // Positions out of range, which includes every position on an empty row, are ignored
        // without a callback.
        if (position < 0 || position >= mViews.size()) {
            return;
        }
        boolean changed = position != mSelected;
        mSelected = position;
        for (int i = 0; i < mViews.size(); i++) {
            mViews.get(i).bind(mAdapter.getData().get(i), i == position);
        }
        // Scrolls so the selected tab's left edge sits at the row's start, or as far as the scroll
        // range allows.
        smoothScrollTo(mViews.get(position).getLeft(), 0);
        if (mSelectedListener != null) {
            mSelectedListener.onTabSelected(position, changed, fromUser);
        }
    }
}
