/*
 * Lays out filter items as a grid of toggleable text cells and keeps their pending selection apart
 * from the models. populateItems builds one GridItem per model. A tap flips that item's own flag,
 * clears the others when single-select is on, and reports to the click listener. Only
 * confirmSelection writes the models' mIsSelected, so taps and clearSelection leave the models
 * unchanged until then.
 */
package com.didi.soda.home.topgun.component.filter.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

class FilterGridLayout extends GridLayout {

    /**
     * Holds one entry per laid-out cell, in model order, and is rebuilt by each populateItems
     * call.
     */
    private List<GridItem> gridItems = new ArrayList<>();
    private OnClickFilterItemListener clickListener;
    private boolean multiSelect;

    public FilterGridLayout(Context context) {
        super(context);
        init();
    }

    public FilterGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnClickFilterItemListener(OnClickFilterItemListener clickFilterItemListener) {
        this.clickListener = clickFilterItemListener;
    }

    public void populateItems(List<FilterModel.FilterItemRvModel> rvModels, boolean multiSelect) {
        this.multiSelect = multiSelect;
        gridItems.clear();
        removeAllViews();

        // Cell i goes to row i / columnCount and column i % columnCount, so the column count must
        // be positive here. With 3 columns, item 4 lands in row 1, column 1.
        int columnCount = getColumnCount();
        for (int i = 0; i < rvModels.size(); i++) {
            GridItem item = createItem(rvModels.get(i));
            gridItems.add(item);

            int columnIndex = i % columnCount;
            int rowIndex = i / columnCount;
            GridLayout.Spec rowSpec = GridLayout.spec(rowIndex, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(columnIndex, 1f);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // Zero width with the 1f column weight splits the row width evenly among the columns.
            layoutParams.width = 0;
            layoutParams.height = DisplayUtils.dip2px(getContext(), 36f);
            // Gaps go only between cells: 12dp above every row after the first and 9dp left of
            // every column after the first.
            if (rowIndex > 0) {
                layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 12f);
            }
            if (columnIndex > 0) {
                layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 9f);
            }

            View itemView = item.itemView;
            addView(itemView, layoutParams);
        }
    }

    /**
     * Counts the pending on-screen selection, not the models' confirmed flags.
     */
    public int getSelectNum() {
        int selectNum = 0;
        for (int i = 0; i < gridItems.size(); i++) {
            if (gridItems.get(i).isSelected) {
                selectNum++;
            }
        }
        return selectNum;
    }

    /**
     * Copies each cell's pending state into its model, then calls back for every item, selected or
     * not. A null callback just skips the notifications.
     */
    public void confirmSelection(OnConfirmCallback callback) {
        for (GridItem item : gridItems) {
            item.itemRvModel.mIsSelected = item.isSelected;
            if (callback != null) {
                callback.onConfirm(item.itemRvModel);
            }
        }
    }

    /**
     * Resets only the cells' pending state; the models keep their flags until the next
     * confirmSelection.
     */
    public void clearSelection() {
        for (GridItem item : gridItems) {
            if (item.isSelected) {
                item.setSelected(false);
            }
        }
    }

    private GridItem createItem(FilterModel.FilterItemRvModel itemRvModel) {
        return new GridItem(this, itemRvModel);
    }

    @SuppressLint("MemberName")
    private class GridItem {

        FilterModel.FilterItemRvModel itemRvModel;
        TextView textView;
        View itemView;
        boolean isSelected;

        GridItem(ViewGroup parent, FilterModel.FilterItemRvModel itemRvModel) {
            this.itemRvModel = itemRvModel;
            // Inflated against the grid for its layout params but not attached; populateItems adds
            // it later with its own params.
            itemView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.customer_item_home_filter_multiple_grid, parent, false);
            textView = itemView.findViewById(R.id.customer_tv_home_filter_grid_item);
            textView.setText(itemRvModel.mName);
            // The initial state comes from the model: medium font when selected, light font
            // otherwise.
            isSelected = itemRvModel.mIsSelected;
            if (isSelected) {
                ServiceLocator.getService(IToolsService.class).setFontType(textView, IToolsService.FontType.MEDIUM);
            } else {
                ServiceLocator.getService(IToolsService.class).setFontType(textView, IToolsService.FontType.LIGHT);
            }
            itemView.setSelected(isSelected);
            itemView.setOnClickListener(v -> {
                // Toggles the flag first, then applies it to the view and font, then lets
                // onItemClicked handle single-select and the listener.
                isSelected = !isSelected;
                setSelected(isSelected);
                onItemClicked(this);
            });
        }

        void setSelected(boolean selected) {
            this.isSelected = selected;
            itemView.setSelected(selected);
            if (selected) {
                ServiceLocator.getService(IToolsService.class).setFontType(textView, IToolsService.FontType.MEDIUM);
            } else {
                ServiceLocator.getService(IToolsService.class).setFontType(textView, IToolsService.FontType.LIGHT);
            }
        }
    }

    public interface OnClickFilterItemListener {
        /**
         * Receives the tapped item's model and its new pending state; the model's mIsSelected has
         * not changed yet.
         */
        void onItemSelectChanged(FilterModel.FilterItemRvModel itemRvModel, boolean selected);
    }

    public interface OnConfirmCallback {
        /**
         * Called once per item from confirmSelection, after that item's model flag has been
         * written.
         */
        void onConfirm(FilterModel.FilterItemRvModel itemRvModel);
    }

    private void init() {

    }

    private void onItemClicked(GridItem item) {
        // in single-select mode, deselect every other item
        if (!multiSelect) {
            for (GridItem gridItem : gridItems) {
                if (gridItem == item) {
                    continue;
                }
                gridItem.setSelected(false);
            }
        }
        // In single-select mode, a tap on the selected item deselects it too, so the listener can
        // get false with no item selected.
        if (clickListener != null) {
            clickListener.onItemSelectChanged(item.itemRvModel, item.isSelected);
        }
    }
}
