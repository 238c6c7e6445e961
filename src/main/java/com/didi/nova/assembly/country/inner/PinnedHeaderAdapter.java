/*
 * The adapter of a PinnedHeaderListView: a list adapter whose rows fall into sections, each
 * starting with a header row that stays pinned at the top while its section scrolls.
 */
package com.didi.nova.assembly.country.inner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface PinnedHeaderAdapter extends ListAdapter {

    /**
     * Whether the row at position is a section header.
     */
    boolean isHeader(int position);

    /**
     * The position of the header of the section the row at position is in.
     */
    int getHeaderPosition(int position);

    /**
     * The view to pin for the header at position, reusing convertView when it is not null.
     */
    View getPinnedHeaderView(int position, View convertView, ViewGroup parent);
}
