package com.didi.app.nova.support.view.recyclerview.view.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout manager of nova recycler views (vertical unless told otherwise).
 */
public class NovaLinearLayoutManager extends LinearLayoutManager {

    public NovaLinearLayoutManager(Context context) {
        super(context);
    }

    public NovaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
