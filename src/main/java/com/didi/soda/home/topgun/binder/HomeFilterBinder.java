package com.didi.soda.home.topgun.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.home.topgun.binder.model.HomeFilterRvModel;
import com.didi.soda.home.topgun.widget.HomeFeedFilterLayout;

/**
 * The home header's filter bar: one item per filter; a tap goes to the listener, which opens the
 * filter's panel. The bar stands in a row of its own height, which keeps its place in the feed while
 * the bar is pinned over the feed.
 */
public class HomeFilterBinder extends ItemBinder<HomeFilterRvModel, HomeFilterBinder.ViewHolder> {

    private final HomeFeedFilterLayout.OnFilterItemClickListener mClickListener;

    public HomeFilterBinder(HomeFeedFilterLayout.OnFilterItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public Class<HomeFilterRvModel> bindDataType() {
        return HomeFilterRvModel.class;
    }

    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull HomeFilterRvModel item) {
        holder.mFilterLayout.setFilters(item.mFilters);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        HomeFeedFilterLayout filterLayout = new HomeFeedFilterLayout(parent.getContext());
        filterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(parent.getContext(), 44f)));
        filterLayout.setFilterClickListener(mClickListener);
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(parent.getContext(), 44f)));
        row.addView(filterLayout);
        return new ViewHolder(row, filterLayout);
    }

    public static class ViewHolder extends ItemViewHolder<HomeFilterRvModel> {
        final HomeFeedFilterLayout mFilterLayout;

        ViewHolder(View itemView, HomeFeedFilterLayout filterLayout) {
            super(itemView);
            mFilterLayout = filterLayout;
        }
    }
}
