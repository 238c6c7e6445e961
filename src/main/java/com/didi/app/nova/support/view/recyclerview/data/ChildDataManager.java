/*
 * One run of rows in a NovaRecyclerAdapter; the adapter shows its data managers one after
 * another, in the order they were added.
 */
package com.didi.app.nova.support.view.recyclerview.data;


import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;

public abstract class ChildDataManager<T> {

    protected final NovaRecyclerAdapter mAdapter;

    public ChildDataManager(NovaRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    public abstract int size();

    public abstract T get(int index);

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * The adapter position of this manager's first row.
     */
    protected final int start() {
        return mAdapter.getStartPosition(this);
    }

    protected final boolean attached() {
        return mAdapter.hasDataManager(this);
    }
}
