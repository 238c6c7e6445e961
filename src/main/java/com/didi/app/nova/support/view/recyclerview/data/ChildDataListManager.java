/*
 * A run of rows kept as a list; each change tells the adapter which rows moved.
 */
package com.didi.app.nova.support.view.recyclerview.data;


import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChildDataListManager<T> extends ChildDataManager<T> {

    /**
     * Rows in display order; row i sits at adapter position start() + i.
     */
    private final List<T> mList = new ArrayList<>();

    public ChildDataListManager(NovaRecyclerAdapter adapter) {
        super(adapter);
    }

    /**
     * Replaces every row with list.
     */
    public void set(Collection<? extends T> list) {
        // A null list just empties the run; any change in size is sent as a whole-data change, not
        // as ranges.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        if (attached()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ArrayList throws when index is outside 0..size()-1. With start() 3, set(1, x) marks position
     * 4 changed.
     */
    public void set(int index, T item) {
        mList.set(index, item);
        if (attached()) {
            mAdapter.notifyItemChanged(start() + index);
        }
    }

    public void add(T item) {
        add(mList.size(), item);
    }

    /**
     * With start() 3, add(2, x) inserts position 5 and shifts the rows after it down.
     */
    public void add(int index, T item) {
        mList.add(index, item);
        if (attached()) {
            mAdapter.notifyItemInserted(start() + index);
        }
    }

    /**
     * Null or empty input sends nothing. from is the old size, so with start() 3 and 4 rows,
     * adding 2 items inserts positions 7 and 8.
     */
    public void addAll(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int from = mList.size();
        mList.addAll(items);
        if (attached()) {
            mAdapter.notifyItemRangeInserted(start() + from, items.size());
        }
    }

    public void addAll(int index, Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mList.addAll(index, items);
        if (attached()) {
            mAdapter.notifyItemRangeInserted(start() + index, items.size());
        }
    }

    public T remove(int index) {
        T item = mList.remove(index);
        if (attached()) {
            mAdapter.notifyItemRemoved(start() + index);
        }
        return item;
    }

    /**
     * Removes only the first row equal to item by equals(); later duplicates stay. Returns false
     * and sends nothing when there is none.
     */
    public boolean remove(T item) {
        int index = mList.indexOf(item);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    /**
     * count is taken before the list empties, because the removed range needs it; an already empty
     * run sends nothing.
     */
    public void clear() {
        int count = mList.size();
        mList.clear();
        if (count > 0 && attached()) {
            mAdapter.notifyItemRangeRemoved(start(), count);
        }
    }

    public int indexOf(T item) {
        return mList.indexOf(item);
    }

    public void notifyItemChanged(int index) {
        if (attached()) {
            mAdapter.notifyItemChanged(start() + index);
        }
    }

    @Override
    public T get(int index) {
        return mList.get(index);
    }

    /**
     * A copy, so changing it neither alters the rows nor tells the adapter.
     */
    public List<T> getList() {
        return new ArrayList<>(mList);
    }

    @Override
    public int size() {
        return mList.size();
    }
}
