package com.didi.soda.home.shimmer.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.home.shimmer.ShimmerViewHolder;

/**
 * A skeleton list: a screenful of placeholder rows, each made by the subclass for its view type.
 */
public abstract class ShimmerBaseAdapter extends RecyclerView.Adapter<ShimmerViewHolder> {

    private static final int ROW_COUNT = 8;

    @Override
    public void onBindViewHolder(@NonNull ShimmerViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return ROW_COUNT;
    }
}
