package com.didi.soda.home.topgun.component.filter.panel;

import android.content.Context;

/**
 * The category filter's panel: its groups of categories, chosen as in the grid panel.
 */
public class FilterCategoryPanel extends FilterGridPanel {

    public static final int TYPE_CATEGORY = 2;

    public FilterCategoryPanel(Context context) {
        super(context);
    }

    @Override
    public int getPanelType() {
        return TYPE_CATEGORY;
    }
}
