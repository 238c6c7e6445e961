package com.didi.soda.home.topgun.component.filter;

import com.didi.soda.home.topgun.manager.HomeFilterManager;
import com.didi.soda.home.topgun.model.FilterModel;

/**
 * Takes the filter panel's events: a changed model goes to the FilterDataManager, a confirmation
 * closes the panel and hands the selection to HomeFilterManager.
 */
public class HomeFilterPresenter extends Contract.AbsHomeFilterPresent {

    private final FilterDataManager filterDataManager = new FilterDataManager();

    public FilterDataManager getFilterDataManager() {
        return filterDataManager;
    }

    @Override
    public void confirmFilter(boolean isEmptyCoupon) {
        HomeFilterManager.getInstance().updateFilter(HomeFilterManager.buildFilterInfo(filterDataManager.getFilterModels()));
        if (getLogicView() != null) {
            getLogicView().closeCurrentFilterPanel();
        }
    }

    @Override
    public void filterModelChanged(FilterModel filterModel) {
        filterDataManager.updateFilterModel(filterModel);
        if (getLogicView() != null) {
            getLogicView().updateFilterPanelBackground(filterDataManager.getFilterModels());
        }
    }
}
