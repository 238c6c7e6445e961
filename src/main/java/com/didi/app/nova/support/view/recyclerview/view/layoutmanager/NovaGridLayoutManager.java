/*
 * A GridLayoutManager whose constructors only pass their arguments on; being a
 * LinearLayoutManager, it keeps NovaRecyclerView's last-row load-more check working.
 */
package com.didi.app.nova.support.view.recyclerview.view.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid layout manager of nova recycler views.
 */
public class NovaGridLayoutManager extends GridLayoutManager {

    public NovaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NovaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
