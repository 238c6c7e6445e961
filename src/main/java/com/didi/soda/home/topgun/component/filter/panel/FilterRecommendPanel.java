/*
 * Shows a type 1 filter's first item group as a single-select list and applies a pick at once.
 * bindModel copies the items and finds the selected one. A row tap moves the selection in both the
 * item models and the base panel, redraws, confirms, and sends the filter info to
 * HomeFilterManager.
 */
package com.didi.soda.home.topgun.component.filter.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.theme.ThemeUtil;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.home.topgun.manager.HomeFilterManager;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class FilterRecommendPanel extends FilterPanel {

    public static final int TYPE_RECOMMEND = 1;

    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private List<FilterModel.FilterItemRvModel> items = new ArrayList<>();
    /**
     * The item currently marked selected, or null when none is.
     */
    private FilterModel.FilterItemRvModel selectedItem;

    public FilterRecommendPanel(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // bindModel uses the adapter assigned here, so it relies on createView having run first.
        recyclerView.setAdapter(adapter = new RecommendAdapter());
        recyclerView.setBackgroundResource(R.drawable.customer_home_filter_container);
        return recyclerView;
    }

    @Override
    public void bindModel(FilterModel model) {
        super.bindModel(model);
        // A model of another type leaves the list as it was.
        if (model.mType != TYPE_RECOMMEND) {
            return;
        }

        items.clear();
        selectedItem = null;
        // Only the first group's items are shown, so mComponents must not be empty.
        items.addAll(model.mComponents.get(0).mItems);

        // The loop has no break, so when several items are flagged the last one becomes
        // selectedItem.
        for (FilterModel.FilterItemRvModel item : items) {
            if (item.mIsSelected) {
                selectedItem = item;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public int getPanelType() {
        return TYPE_RECOMMEND;
    }

    private class RecommendAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customer_item_home_filter_recommend, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleView;
        private TextView mIconView;
        private View mDivider;

        ViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.customer_home_filter_recommend_text);
            mIconView = itemView.findViewById(R.id.customer_home_filter_recommend_icon);
            mDivider = itemView.findViewById(R.id.customer_home_filter_divider);
        }

        void bindData(FilterModel.FilterItemRvModel model, int position) {
            // The first row hides its divider with INVISIBLE, which keeps its space.
            mDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            mTitleView.setText(model.mName);
            mTitleView.setSelected(model.mIsSelected);
            // Selected rows use the medium font at 17dp and show the icon in the theme's main
            // color. Other rows use the light font at 16dp with the icon invisible but still
            // taking space.
            if (model.mIsSelected) {
                ServiceLocator.getService(IToolsService.class).setFontType(mTitleView, IToolsService.FontType.MEDIUM);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            } else {
                ServiceLocator.getService(IToolsService.class).setFontType(mTitleView, IToolsService.FontType.LIGHT);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
            mIconView.setTextColor(ThemeUtil.getMainColor());
            mIconView.setVisibility(model.mIsSelected ? View.VISIBLE : View.INVISIBLE);
            // The click listener is set on each bind, so it holds the row's current model and
            // position.
            itemView.setOnClickListener(v -> onItemSelected(model, position));
        }
    }

    private void onItemSelected(FilterModel.FilterItemRvModel model, int position) {
        // Clears the old selection in the model and the base panel first. Tapping the selected row
        // clears and re-sets the same item, so it stays selected and is still confirmed.
        if (selectedItem != null) {
            selectedItem.mIsSelected = false;
            this.setItemSelected(selectedItem.mId, false);
        }
        selectedItem = model;
        selectedItem.mIsSelected = true;
        this.setItemSelected(selectedItem.mId, true);
        // A full refresh, because both the old and the new rows change.
        adapter.notifyDataSetChanged();
        confirm(true, false);

        // Runs after confirm and sends the panel's current filter info to the shared
        // HomeFilterManager instance.
        HomeFilterManager.getInstance().updateFilter(this.getFilterModel().getFilterInfo());
    }
}
