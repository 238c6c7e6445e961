package com.didi.soda.home.topgun.manager;

import com.didi.soda.home.topgun.model.FilterModel;

import java.util.List;

/**
 * Keeps the home feed's current filter selection: a JSON list of {filterId, items: [item ids]}
 * for each filter with a selected item, sent with the next feed request.
 */
public class HomeFilterManager {

    private static final HomeFilterManager INSTANCE = new HomeFilterManager();

    private String filterInfo = "";

    public static HomeFilterManager getInstance() {
        return INSTANCE;
    }

    public void updateFilter(String filterInfo) {
        this.filterInfo = filterInfo == null ? "" : filterInfo;
    }

    public String getFilterInfo() {
        return filterInfo;
    }

    public static String buildFilterInfo(List<FilterModel> filterModels) {
        StringBuilder filters = new StringBuilder();
        if (filterModels != null) {
            for (FilterModel model : filterModels) {
                if (model != null && model.getSelectedCount() > 0) {
                    filters.append(filters.length() == 0 ? "[" : ",").append(model.getFilterInfo());
                }
            }
        }
        return filters.length() == 0 ? "" : filters.append("]").toString();
    }
}
