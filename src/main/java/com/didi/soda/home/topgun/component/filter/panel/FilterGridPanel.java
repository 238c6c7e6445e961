/*
 * Builds a multiple-choice filter panel. createView makes the fixed frame, and each bindModel
 * rebuilds inside it one titled FilterGridLayout per group of the model. Because bindModel fills
 * mGroupsView, the content view must exist first; show does this by calling getContentView before
 * bindModel. Reset clears every grid's selection on screen, while confirm commits each grid's
 * selection and then reports a confirmation that closes the panel.
 */
package com.didi.soda.home.topgun.component.filter.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.customer.R;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple-choice panel: each group of the filter as a titled grid of items (its column count
 * from the group), then reset, which clears the choice on screen, and confirm, which takes it.
 */
public class FilterGridPanel extends FilterPanel {

    public static final int TYPE_GRID = 3;

    private LinearLayout mGroupsView;
    /**
     * One grid per group of the bound model, in the same order; the buttons act on exactly these
     * grids.
     */
    private final List<FilterGridLayout> mGrids = new ArrayList<>();

    public FilterGridPanel(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        int padding = DisplayUtils.dip2px(context, 16f);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.customer_home_filter_container);
        root.setPadding(padding, padding, padding, padding);
        // A clickable root consumes taps on its own padding and gaps, so they do not fall through
        // to the views behind the panel.
        root.setClickable(true);
        mGroupsView = new LinearLayout(context);
        mGroupsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(mGroupsView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, padding, 0, 0);
        // Reset only clears the grids on screen; it neither confirms nor closes, so nothing
        // reaches the presenter until confirm is tapped.
        buttons.addView(button(context, R.string.customer_home_filter_reset, v -> {
            for (FilterGridLayout grid : mGrids) {
                grid.clearSelection();
            }
        }), new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(context, 44f), 1f));
        buttons.addView(button(context, R.string.customer_home_filter_confirm, v -> {
            for (FilterGridLayout grid : mGrids) {
                grid.confirmSelection(null);
            }
            // Commits the grids' selections before reporting, so the confirmation sees the
            // committed choice; dismiss is true and the empty-coupon flag is false.
            confirm(true, false);
        }), new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(context, 44f), 1f));
        root.addView(buttons);
        return root;
    }

    @Override
    public void bindModel(FilterModel model) {
        super.bindModel(model);
        Context context = mGroupsView.getContext();
        // Clearing both the views and mGrids keeps them in step, so a rebound model never leaves
        // stale grids for reset or confirm to act on.
        mGroupsView.removeAllViews();
        mGrids.clear();
        for (FilterModel.FilterComponentModel component : model.mComponents) {
            TextView title = new TextView(context);
            title.setText(component.mTitle);
            mGroupsView.addView(title);
            FilterGridLayout grid = new FilterGridLayout(context);
            // A group whose column count is zero or negative still gets one column; for example,
            // mColNum 0 gives max(1, 0) = 1.
            grid.setColumnCount(Math.max(1, component.mColNum));
            grid.populateItems(component.mItems, true);
            mGroupsView.addView(grid);
            mGrids.add(grid);
        }
    }

    @Override
    public int getPanelType() {
        return TYPE_GRID;
    }

    private static TextView button(Context context, int text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.customer_selector_home_filter_grid_item);
        button.setOnClickListener(listener);
        return button;
    }
}
