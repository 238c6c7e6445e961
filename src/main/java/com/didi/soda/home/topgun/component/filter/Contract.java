package com.didi.soda.home.topgun.component.filter;

import android.view.View;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.List;

/**
 * The home filter's presenter and view: the view shows the floating header and the filter
 * panels, the presenter takes the panel's changes and confirmations.
 */
public interface Contract {

    abstract class AbsHomeFilterPresent extends IPresenter<AbsHomeFilterView> {

        public abstract void confirmFilter(boolean isEmptyCoupon);

        public abstract void filterModelChanged(FilterModel filterModel);
    }

    abstract class AbsHomeFilterView extends IView<AbsHomeFilterPresent> {

        public abstract void fillHeaderView(View headerView, int headerOffset);

        public abstract void hideFilterView(View categoryView, int headerOffset);

        public abstract void clickFilterItem(FilterModel filterModel);

        public abstract void closeCurrentFilterPanel();

        public abstract void updateFilterPanelBackground(List<FilterModel> filterModels);

        public abstract void showOrHideShimmer(boolean show);
    }
}
