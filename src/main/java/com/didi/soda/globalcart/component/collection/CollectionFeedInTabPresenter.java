/*
 * Drives the in-tab favourites feed by holding one child data list for the recycler and a paging
 * data source, which is created in onCreate after initDataManagers has created the list. The data
 * source pushes rows to onDataLoaded, which replaces the whole list, and pushes load results to
 * onDataResult, which picks an error, empty or footer state. The first load starts when the tab
 * first becomes visible, and retries and footer actions go back to refresh or loadMore. Favour
 * changes, whether made on a row here or reported back in a page result, send or follow an RPC and
 * then ask the data source to re-diff the single matching row.
 */
package com.didi.soda.globalcart.component.collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.repo.Resource;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.blocks.model.ComponentModel;
import com.didi.soda.blocks.scope.IBlockScope;
import com.didi.soda.blocks.sdk.BlocksEngine;
import com.didi.soda.customer.R;
import com.didi.soda.customer.binder.abnormal.topgun.AbnormalStateModel;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.entity.FavoriteEntity;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.NetworkUtils2;
import com.didi.soda.customer.repo.RepoResult;
import com.didi.soda.customer.widget.abnormal.topgun.AbnormalViewFactory;
import com.didi.soda.datasource.page.UpdateUtils;
import com.didi.soda.globalcart.component.collection.data.CollectionInTabDataSource;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;

import java.util.List;

import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import statistics.PageStatistics;

public class CollectionFeedInTabPresenter extends Contract.AbstractCollectionFeedPresenter {

    /**
     * Cached in onCreate, so methods that read this field must not run before it.
     */
    public Contract.AbstractCollectionFeedView logicView;
    public IBlockScope blockScope = null;
    public ChildDataListManager<RecyclerModel> dataList;

    public CollectionInTabDataSource dataSource;
    public boolean initialized = false;
    /**
     * Set to true only in onDataResult; while it is false, showing the tab triggers a load.
     */
    public boolean dataLoaded = false;

    /**
     * 异常建模
     */
    public final void showErrorState(@NonNull ErrorType errorType, String msg) {
        getLogicView().dismissLoadingDialog();
        logicView.showFooterEmptyView();

        //加载更多异常状态
        if (dataSource.getPageIndex() > 0 && !CollectionUtils.isEmpty(dataSource.getModels())) {
            if (NetworkUtils2.isNetworkConnected(getContext())) {
                getLogicView().showFooterErrorView();
            } else {
                getLogicView().showFooterNoNetView();
            }
        } else {
            // When connected, the list is replaced by a single abnormal row whose height comes
            // from the view, so the message fills the visible area.
            if (NetworkUtils2.isNetworkConnected(getContext())) {//网络没问题
                clearDataList();
                AbnormalStateModel model = new AbnormalStateModel();
                model.height = getLogicView().calculateAbnormalHeight();
                if (ErrorType.NO_SERVICE == errorType) {
                    model.setView(AbnormalViewFactory.buildNoServiceView(msg, this::onNoServiceRetryClick));
                } else if (ErrorType.NO_DATA == errorType) {
                    model.setView(AbnormalViewFactory.buildNoDataView(this::onBackToRootClick));
                    CollectionOmegaHelper.getInstance().trackEmptyShow();
                }
                dataList.add(model);
            } else {//网络错误
                //如果无网、页面无数据则展示无网异常页面
                if (CollectionUtils.isEmpty(dataSource.getModels())) {
                    clearDataList();
                    AbnormalStateModel model = new AbnormalStateModel();
                    model.height = getLogicView().calculateAbnormalHeight();
                    model.setView(AbnormalViewFactory.buildNoNetView(this::onNoNetRetryClick));
                    dataList.add(model);
                } else {
                    getLogicView().showNetErrorToast();
                }
            }
        }
    }

    /**
     * More pages pending leaves an empty footer; otherwise the footer says there is nothing more.
     */
    private void showFooterState() {
        if (!dataSource.isHasMore()) {
            getLogicView().showFooterNoMoreView();
        } else {
            logicView.showFooterEmptyView();
        }
    }


    private void clearDataList() {
        dataList.clear();
    }

    /**
     * 数据加载结果回调，处理服务异常与空数据状态
     */
    public final void onDataResult(RepoResult<FavoriteEntity> result) {
        logicView.dismissLoadingDialog();
        logicView.dismissPullToRefresh();
        dataLoaded = true;
        // A null result is handled like an error, so the later result.data read is reached only
        // when result is non-null.
        if (result == null || result.status == Resource.Status.ERROR) {//异常
            String noError = getContext().getResources().getString(R.string.customer_service_not_connected);
            // A non-empty server message is shown as is unless it contains "java"; for example,
            // "Server busy" is kept, while a message with "java" in it falls back to the localized
            // not-connected string.
            String msg = result != null && !TextUtils.isEmpty(result.message) && !result.message.contains("java") ?
                    result.message : noError;
            showErrorState(ErrorType.NO_SERVICE, msg);
        } else if (result.data == null || result.data.mComponentList == null || CollectionUtils.isEmpty(result.data.mComponentList)) {//数据结构异常
            showErrorState(ErrorType.NO_DATA, "");
        }

        // A first-page load, such as a refresh or retry, scrolls back to the top.
        if (dataSource.getPageIndex() == 0) {
            getLogicView().scrollToTop();
        }

        // The footer is only updated when some rows exist; otherwise the error page set above
        // stays without a footer state.
        if (!CollectionUtils.isEmpty(dataSource.getModels())) {
            showFooterState();
        }
    }

    /**
     * 无网重试事件
     */
    public final void onNoNetRetryClick(View view) {
        requestData();
    }

    /**
     * 服务异常的重试接口
     */
    private void onNoServiceRetryClick(View view) {
        requestData();
    }

    /**
     * Shared by both retry buttons and by the first time the tab is shown: it shows the loading
     * view and then reloads from the first page.
     */
    private void requestData() {
        getLogicView().showLoadingView();
        dataSource.refresh();
    }

    /**
     * An empty delivery shows the no-data state instead of clearing the list here; showErrorState
     * clears it when online.
     */
    public final void onDataLoaded(List<RecyclerModel> data) {
        if (CollectionUtils.isEmpty(data)) {
            showErrorState(ErrorType.NO_DATA, "");
            return;
        }
        //展示数据，强刷数据
        dataList.set(data);
    }

    /**
     * 空数据时返回根页面
     */
    private void onBackToRootClick(View view) {
        popToRoot2();
    }


    /**
     * 退回到根页面
     */
    private void popToRoot2() {
        getScopeContext().getNavigator().popToRoot();
    }

    private void initData() {
        createDataSource();
        CollectionOmegaHelper.getInstance().attachScope(getScopeContext());
    }

    /**
     * Created on first use and then reused, and the scope context is attached once at creation.
     */
    @Override
    public IBlockScope getScope() {
        if (blockScope == null) {
            blockScope = BlocksEngine.Companion.getInstance().createBlockScope();
            blockScope.attach("scope_context", getScopeContext());
        }
        return blockScope;
    }

    /**
     * super runs first, and the list is then created and registered only if it does not exist yet.
     */
    @Override
    public void initDataManagers() {
        super.initDataManagers();
        initDataManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logicView = getLogicView();
        initData();
    }

    @Override
    public void onFavorShopClick(int favor, HomeBusinessInfoRvModel model) {
        // The favour RPC is sent and its result ignored; the row refresh below runs at once
        // without waiting for it.
        CustomerRpcManagerProxy.getInstance().setShopFavor(model.mShopId, favor, new CustomerRpcCallback<BusinessFavorResultEntity>() {

            @Override
            public void onRpcSuccess(BusinessFavorResultEntity rpcResponse, long rpcTime) {

            }
        });

        // The model must still be in the list. For example, if it sits at position 3, the callback
        // returns true only for old position 3, so only that row is picked out for the diff
        // update.
        int index = dataList.indexOf(model);
        if (index < 0 || index >= dataList.size()) {
            return;
        }

        dataSource.applyDiffCallback((UpdateUtils.DiffCallback<RecyclerModel>) (oldItemPos, oldItem) -> oldItemPos == index);
    }

    @Override
    public void onFavorShopRemoveClick(RecyclerModel item) {
        if (item == null) {
            return;
        }

        // Stays empty when the item is neither a business model nor a component wrapping one.
        String shopId = "";
        if (item instanceof HomeBusinessInfoRvModel) {
            shopId = ((HomeBusinessInfoRvModel) item).mShopId;
        } else if (item instanceof ComponentModel) {
            if (((ComponentModel) item).getDataModel() instanceof HomeBusinessInfoRvModel) {
                shopId = ((HomeBusinessInfoRvModel) ((ComponentModel) item).getDataModel()).mShopId;
            }
        }
        // A favour value of 0 removes the shop from favourites.
        CustomerRpcManagerProxy.getInstance().setShopFavor(shopId, 0, new CustomerRpcCallback<BusinessFavorResultEntity>() {

            @Override
            public void onRpcSuccess(BusinessFavorResultEntity rpcResponse, long rpcTime) {

            }
        });

        int index = dataList.indexOf(item);
        if (index < 0 || index >= dataList.size()) {
            return;
        }

        dataSource.applyDiffCallback((UpdateUtils.DiffCallback<RecyclerModel>) (oldItemPos, oldItem) -> oldItemPos == index);
        // Tracking happens only after the item was found in the list, because earlier returns skip
        // it.
        CollectionOmegaHelper.getInstance().trackFavorRemove(shopId);
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistics.trackPageStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectionOmegaHelper.getInstance().detachScope(getScopeContext());
    }

    /**
     * The root view is hidden with GONE rather than removed, so loaded rows survive switching tabs
     * and are not fetched again.
     */
    @Override
    public void onTabVisibleChanged(boolean visibaleChaned) {
        if (visibaleChaned) {
            getLogicView().getRootView().setVisibility(View.VISIBLE);
            if (!dataLoaded) {
                requestData();
            }
        } else {
            getLogicView().getRootView().setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to a page result for a shop; the bundle keys "shopid" and "isbusinessfavored" carry
     * the shop id and its new favour state.
     */
    public void onPageResult(Bundle dataInfo) {
        final String shopId = dataInfo.getString("shopid");
        final int isFavor = dataInfo.getInt("isbusinessfavored");

        // Only an unfavour (0) is handled, and only while the network is available; because
        // Bundle.getInt defaults to 0, a bundle without the favour key also counts as an unfavour.
        if (isFavor != 0 || !NetworkUtils2.isNetworkAvailable()) {
            return;
        }

        //遍历查找对应店铺的位置并刷新
        for (int index = 0; index < dataList.size(); ++index) {
            RecyclerModel item = dataList.get(index);
            String collectShopId = "";

            if (item instanceof HomeBusinessInfoRvModel) {
                collectShopId = ((HomeBusinessInfoRvModel) item).mShopId;
            } else if (item instanceof ComponentModel) {
                if (((ComponentModel) item).getDataModel() instanceof HomeBusinessInfoRvModel) {
                    collectShopId = ((HomeBusinessInfoRvModel) ((ComponentModel) item).getDataModel()).mShopId;
                }
            }

            // An empty shop id never matches, even a row whose id is also empty.
            if (TextUtils.isEmpty(shopId) || !shopId.equals(collectShopId)) {
                continue;
            }

            // Copied into an effectively final local so the lambda can capture the loop position.
            int finalIndex = index;
            dataSource.applyDiffCallback((UpdateUtils.DiffCallback<RecyclerModel>) (oldItemPos, oldItem) -> oldItemPos == finalIndex);

            // Stops after the first row with that shop id, so duplicates further down are left
            // unchanged.
            break;
        }
    }

    /**
     * Footer retry calls loadMore directly, without the hasMore and blocking checks that
     * onLoadMore applies.
     */
    @Override
    public void onFooterErrorClicked() {
        dataSource.loadMore();
    }

    @Override
    public void onLoadMore() {
        // Skips the request when no pages remain or when the view says footer loading must be
        // blocked, so the footer is not shown as loading for nothing.
        if (!dataSource.isHasMore() || getLogicView().needBlockFooterLoading()) {
            return;
        }
        getLogicView().showFooterLoadingView();
        dataSource.loadMore();
    }

    private void initDataManager() {
        if (dataList == null) {
            dataList = createChildDataListManager();
            addDataManager(dataList);
        }
    }

    /**
     * Both listeners are registered before any refresh can run, so the first results reach this
     * presenter.
     */
    private void createDataSource() {
        dataSource = new CollectionInTabDataSource(getScopeContext());
        dataSource.addDataListener(this::onDataLoaded);
        dataSource.addErrorListener(this::onDataResult);
    }

    public enum ErrorType {
        NO_NETWORK,
        NO_SERVICE,
        NO_DATA
    }
}
