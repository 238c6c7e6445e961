package com.didi.soda.home.topgun.component.feed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;
import com.didi.soda.home.topgun.component.filter.Contract;
import com.didi.soda.home.topgun.component.filter.HomeFilterComponent;
import com.didi.soda.home.topgun.component.filter.HomeFilterPresenter;
import com.didi.soda.home.topgun.model.FilterModel;

/**
 * The home tab's feed: the header (category grid, slogan, banners) and the feed cards of the home
 * index, in one list that pages on as it is scrolled, with the filter bar's panels over it.
 */
public class HomeFeedComponent extends MvpComponent<HomeFeedView, HomeFeedPresenter> {

    public HomeFeedComponent(@NonNull ViewGroup parent) {
        super(parent);
    }

    /** The filter bar's panels over the feed: a confirmed choice loads the feed again; a panel's close may unpin the bar. */
    @Override
    public void onCreate() {
        super.onCreate();
        HomeFilterComponent filterComponent = new HomeFilterComponent(getLogicView().getFilterContainer()) {
            @Override
            protected Contract.AbsHomeFilterPresent createPresenter() {
                return new HomeFilterPresenter() {
                    @Override
                    public void confirmFilter(boolean isEmptyCoupon) {
                        super.confirmFilter(isEmptyCoupon);
                        HomeFeedComponent.this.getPresenter().refreshForFilter();
                    }

                    @Override
                    public void filterModelChanged(FilterModel filterModel) {
                        super.filterModelChanged(filterModel);
                        HomeFeedComponent.this.getPresenter().onFilterPanelClosed(filterModel);
                    }
                };
            }
        };
        addComponent(filterComponent);
        getPresenter().setFilterView((Contract.AbsHomeFilterView) filterComponent.getLogicView());
        getPresenter().setFilterDataManager(((HomeFilterPresenter) filterComponent.getPresenter()).getFilterDataManager());
    }

    @Override
    protected HomeFeedPresenter onCreatePresenter() {
        return new HomeFeedPresenter();
    }

    @Override
    protected HomeFeedView onCreateView() {
        return new HomeFeedView();
    }
}
