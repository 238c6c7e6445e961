/*
 * The tabs a CustomerTabLayout shows: their data, count and the view of each.
 */
package com.didi.soda.customer.widget.headerview;

import java.util.List;

import tabview.TabItemView;

public abstract class TabAdapter<T> {

    public abstract List<T> getData();

    public abstract int getItemCount();

    public abstract TabItemView<T> getItemView(int type);
}
