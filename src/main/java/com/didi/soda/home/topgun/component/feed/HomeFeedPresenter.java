package com.didi.soda.home.topgun.component.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.blocks.scope.BlockScopeBase;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ViewUtil;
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
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;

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
    /** The filter bar while a panel of it is open: pinned in the filter view's header, over its row of the feed. */
    private View mPinnedBar;
    private ViewGroup mBarRow;
    private FilterModel mClickedFilter;
    private boolean mOpeningPanel;
    private boolean mPanelShutByClick;
    private boolean mLoadingForFilter;
    /** The place whose feed was asked for last. */
    private String mFeedPoiId;
    /** A sign-in happened on the sign-in screen over the home: the home loads again once it is back, paging for the user. */
    private boolean mReloadOnResume;
    private final LoginListeners.LoginListener mLoginListener = new LoginListeners.LoginListener() {
        @Override
        public void onSuccess(Activity activity, String token) {
            mReloadOnResume = true;
        }

        @Override
        public void onCancel() {
        }
    };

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
            if (mLoadingForFilter) {
                mLoadingForFilter = false;
                hideFilterView();
            }
            // The home's first screen stands: waiting pop-ups or the guide may show now.
            CustomerDialogShownManager.getInstance().onHomeDialogShown();
        });
        refresh();
        LoginUtil.addLoginListener(mLoginListener);
        // A place chosen (on the address page) other than the feed's: the feed of that place loads.
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).subscribeAddress(getScopeContext(), (Action1<AddressEntity>) address -> {
            if (address != null && address.poi != null && !TextUtils.equals(address.poi.poiId, mFeedPoiId)) {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OneLoginFacade.getFunction().removeLoginListener(mLoginListener);
    }

    /** Loads the header and the first feed page again, with the current filter, for the user's place. */
    public void refresh() {
        AddressEntity address = CustomerManagerLoader.getManager(ICustomerAddressManager.class).getDefaultAddress();
        mFeedPoiId = address == null || address.poi == null ? null : address.poi.poiId;
        FeedParam param = mDataSource.getParams();
        param.setPageNumber(0);
        param.setLoadMode(HomeLodeMode.RefreshLodeAll.INSTANCE);
        mDataSource.loadData(param);
    }

    void setFilterView(Contract.AbsHomeFilterView filterView) {
        mFilterView = filterView;
    }

    /**
     * A filter of the bar was tapped: the bar is pinned where its row stands once the feed has
     * scrolled it to the top, and the filter's panel opens under it (or closes, when it is the open
     * one, and the bar goes back to its row).
     */
    public void onFilterItemClick(View bar, FilterModel model) {
        if (mFilterView == null) {
            return;
        }
        if (mPinnedBar == null) {
            mBarRow = (ViewGroup) bar.getParent();
            mFilterView.fillHeaderView(bar, getLogicView().scrollToTop(mBarRow));
            mPinnedBar = bar;
        }
        mClickedFilter = model;
        mPanelShutByClick = false;
        mOpeningPanel = true;
        mFilterView.clickFilterItem(model);
        mOpeningPanel = false;
        if (mPanelShutByClick) {
            hideFilterView();
        }
    }

    /**
     * A panel closed: for another that opens in its place the bar stays; after a choice it stays over
     * the skeleton until the feed of the new filter is there; else it goes back to its row.
     */
    void onFilterPanelClosed(FilterModel model) {
        if (mOpeningPanel) {
            mPanelShutByClick = model != null && mClickedFilter != null && model.mType == mClickedFilter.mType;
            return;
        }
        getLogicView().getView().post(() -> {
            if (!mLoadingForFilter) {
                hideFilterView();
            }
        });
    }

    /** The filter view hides (with any panel) and the pinned bar goes back to its row. */
    private void hideFilterView() {
        View bar = mPinnedBar;
        mPinnedBar = null;
        mFilterView.hideFilterView(bar != null ? bar : getLogicView().getView(), 0);
        if (bar != null) {
            ViewUtil.addToParent(mBarRow, bar);
        }
    }

    /** The filter changed: the skeleton shows until the feed of the new filter is there. */
    void refreshForFilter() {
        if (mFilterView != null) {
            mLoadingForFilter = true;
            mFilterView.getView().setVisibility(View.VISIBLE);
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

    /** A shop card's heart (the feed's, the favourites' or a topic's) was tapped: the shop becomes a favourite (1) or not (0); the card already shows it. */
    public static void onShopFavorClick(HomeBusinessInfoRvModel model, int favor) {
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
