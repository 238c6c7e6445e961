package com.didi.app.nova.support.view.recyclerview.binder;

import android.view.View;


/**
 * A view holder for a row of a staggered grid.
 */
public class StaggerItemViewHolder<T> extends ItemViewHolder<T> {

    public StaggerItemViewHolder(View itemView) {
        super(itemView);
    }
}
