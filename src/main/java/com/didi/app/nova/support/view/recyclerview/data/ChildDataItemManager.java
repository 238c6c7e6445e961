/*
 * A run of at most one row: set shows the item, clear (or setting null) hides it.
 */
package com.didi.app.nova.support.view.recyclerview.data;


import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;

public class ChildDataItemManager<T> extends ChildDataManager<T> {

    /**
     * The single row, or null when the run is empty; size() reads 0 or 1 from it.
     */
    private T mItem;

    public ChildDataItemManager(NovaRecyclerAdapter adapter) {
        super(adapter);
    }

    /**
     * The position is read before the item is swapped, and nothing is sent while detached. Null to
     * item inserts a row at start, item to null removes it, item to item (even the same one)
     * changes it, and null to null sends nothing.
     */
    public void set(T item) {
        T old = mItem;
        int start = start();
        mItem = item;
        if (!attached()) {
            return;
        }
        if (old == null && item != null) {
            mAdapter.notifyItemInserted(start);
        } else if (old != null && item == null) {
            mAdapter.notifyItemRemoved(start);
        } else if (item != null) {
            mAdapter.notifyItemChanged(start);
        }
    }

    public void setItem(T item) {
        set(item);
    }

    public T get() {
        return mItem;
    }

    /**
     * Ignores index, since the run holds at most one row.
     */
    @Override
    public T get(int index) {
        return mItem;
    }

    public void clear() {
        set(null);
    }

    /**
     * For an item changed in place; sends nothing when empty or detached.
     */
    public void notifyItemChanged() {
        if (mItem != null && attached()) {
            mAdapter.notifyItemChanged(start());
        }
    }

    @Override
    public int size() {
        return mItem == null ? 0 : 1;
    }
}
