package com.didi.soda.home.topgun.component.filter;

import android.text.TextUtils;

import com.didi.soda.home.topgun.manager.HomeFilterManager;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter bar's models. A changed model replaces the one with the same id, and the selection
 * of all models goes to HomeFilterManager for the next feed request.
 */
public class FilterDataManager {

    private final List<FilterModel> filterModels = new ArrayList<>();

    public List<FilterModel> getFilterModels() {
        return filterModels;
    }

    public void setFilterModels(List<FilterModel> models) {
        filterModels.clear();
        if (models != null) {
            filterModels.addAll(models);
        }
        HomeFilterManager.getInstance().updateFilter(HomeFilterManager.buildFilterInfo(filterModels));
    }

    public void updateFilterModel(FilterModel filterModel) {
        if (filterModel == null) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < filterModels.size(); i++) {
            if (TextUtils.equals(filterModels.get(i).mId, filterModel.mId)) {
                filterModels.set(i, filterModel);
                found = true;
            }
        }
        if (!found) {
            filterModels.add(filterModel);
        }
        HomeFilterManager.getInstance().updateFilter(HomeFilterManager.buildFilterInfo(filterModels));
    }
}
