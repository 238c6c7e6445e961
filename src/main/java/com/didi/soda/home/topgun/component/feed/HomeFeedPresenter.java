package com.didi.soda.home.topgun.component.feed;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.blocks.scope.BlockScopeBase;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.datasource.parser.FeedPayload;
import com.didi.soda.home.manager.CustomerDialogShownManager;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity;
import com.didi.soda.home.manager.CouponWindowManager;
import com.didi.soda.home.topgun.binder.model.HomeFilterRvModel;
import com.didi.soda.home.topgun.component.filter.Contract;
import com.didi.soda.home.topgun.component.filter.FilterDataManager;
import com.didi.soda.home.topgun.manager.FeedParam;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;

/**
 * Loads the home header and feed through HomePartitionDataSource and shows them: the header rows
 * above the feed rows. The first load asks for both; a scroll to the end asks for the next feed
 * page while the last answer said there are more. The first answer marks the home's first screen
 * as shown.
 */
public class HomeFeedPresenter extends AbstractCustomerRecyclerPresenter<HomeFeedView> {

    private ChildDataListManager<RecyclerModel> mHeaderList;
    private ChildDataListManager<RecyclerModel> mFeedList;
    private HomePartitionDataSource mDataSource;
    private Contract.AbsHomeFilterView mFilterView;
    private FilterDataManager mFilterDataManager;

    @Override
    protected void initDataManagers() {
        super.initDataManagers();
        mHeaderList = createChildDataListManager();
        mFeedList = createChildDataListManager();
        addDataManager(mHeaderList);
        addDataManager(mFeedList);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDataSource = new HomePartitionDataSource(getScopeContext(), this::payloadOf, new BlockScopeBase());
        mDataSource.addResultListener((resource, headerModels, feedModels) -> {
            mHeaderList.set(headerModels);
            for (RecyclerModel model : headerModels) {
                if (model instanceof HomeFilterRvModel) {
                    CouponWindowManager.getInstance().setFilterModels(new ArrayList<>(((HomeFilterRvModel) model).mFilters));
                }
            }
            mFeedList.set(feedModels);
            if (mFilterView != null) {
                mFilterView.showOrHideShimmer(false);
            }
            // The home's first screen stands: waiting pop-ups or the guide may show now.
            CustomerDialogShownManager.getInstance().onHomeDialogShown();
        });
        refresh();
    }

    /** Loads the header and the first feed page again, with the current filter. */
    public void refresh() {
        FeedParam param = mDataSource.getParams();
        param.setPageNumber(0);
        param.setLoadMode(HomeLodeMode.RefreshLodeAll.INSTANCE);
        mDataSource.loadData(param);
    }

    void setFilterView(Contract.AbsHomeFilterView filterView) {
        mFilterView = filterView;
    }

    /** A filter of the bar was tapped: its panel opens (or closes, when it is the open one). */
    public void onFilterItemClick(FilterModel model) {
        if (mFilterView != null) {
            mFilterView.clickFilterItem(model);
        }
    }

    /** The filter changed: the skeleton shows until the feed of the new filter is there. */
    void refreshForFilter() {
        if (mFilterView != null) {
            mFilterView.showOrHideShimmer(true);
        }
        refresh();
    }

    void setFilterDataManager(FilterDataManager filterDataManager) {
        mFilterDataManager = filterDataManager;
    }

    /** A coupon of the coupon window was used: the filter of its batch is chosen and the feed loads again. */
    void onCouponUse(CouponWindowItemEntity coupon) {
        CouponWindowManager.getInstance().selectCoupon(mFilterDataManager, coupon, this::refreshForFilter);
        CouponWindowManager.getInstance().notifyCouponSelected();
    }

    /** The next feed page, when the last one said there are more. */
    public void onLoadMore() {
        FeedParam param = mDataSource.getParams();
        if (!param.isLoading()) {
            return;
        }
        param.setLoading(false);
        param.setPageNumber(param.getPageNumber() + 1);
        param.setLoadMode(HomeLodeMode.StandaloneLodeFeed.INSTANCE);
        mDataSource.loadData(param);
    }

    /** A shop card's heart was tapped: the shop becomes a favourite (1) or not (0); the card already shows it. */
    void onShopFavorClick(HomeBusinessInfoRvModel model, int favor) {
        if (model == null) {
            return;
        }
        CustomerRpcManagerProxy.getInstance().setShopFavor(model.mShopId, favor, new CustomerRpcCallback<BusinessFavorResultEntity>() {
            @Override
            public void onRpcSuccess(BusinessFavorResultEntity data, long serviceTime) {
            }
        });
    }

    /** The answer's ids come from the page scope, where the data source puts them first. */
    private FeedPayload payloadOf(int pageIndex) {
        FeedPayload payload = new FeedPayload();
        payload.mPageId = "homePage";
        payload.mPageIndex = pageIndex;
        Object recId = getScopeContext().getObject("recId");
        Object traceId = getScopeContext().getObject("traceId");
        payload.mRecId = recId == null ? null : recId.toString();
        payload.mTraceId = traceId == null ? null : traceId.toString();
        return payload;
    }
}
