package com.didi.app.nova.support.view.recyclerview.binder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A view holder for a row of a staggered grid.
 */
public class StaggerItemViewHolder<T> extends ItemViewHolder<T> {

    public StaggerItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
