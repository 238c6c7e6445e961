package com.didi.soda.home.shimmer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A skeleton row: the placeholder blocks registered with addShimmerView are the ones that pulse.
 */
public class ShimmerViewHolder extends RecyclerView.ViewHolder {

    private final List<View> mShimmerViews = new ArrayList<>();

    public ShimmerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    protected void addShimmerView(View view) {
        if (view != null) {
            mShimmerViews.add(view);
        }
    }

    /** Sets the blocks' alpha: the pulse of the skeleton. */
    void setShimmerAlpha(float alpha) {
        for (View view : mShimmerViews) {
            view.setAlpha(alpha);
        }
    }
}
