/*
 * Loads the user's favorite shops for a tabbed list one page at a time and passes the results to
 * registered listeners. A PageLoader drives paging: load or refresh makes it call onRequestPage,
 * which records the index and fires the favorites RPC for the default address's city. On success
 * the response's paging state (hasMore, recId, traceId) is stored, any templates are registered
 * with the blocks engine, and the component list goes back to the loader, which fills the
 * PageStore parsed by CollectionInTabDataParser. The store reports changes through the store and
 * model callbacks, while the raw success or error reaches result listeners; getPayload gives the
 * parser the page id, index, recId and traceId.
 */
package com.didi.soda.globalcart.component.collection.data;

import android.os.Bundle;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.blocks.sdk.BlocksEngine;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.CustomerRpcService;
import com.didi.soda.customer.foundation.rpc.entity.FavoriteEntity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.ComponentEntity;
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.repo.RepoResource;
import com.didi.soda.datasource.page.PageLoader;
import com.didi.soda.datasource.page.PageStore;
import com.didi.soda.datasource.page.UpdateUtils;
import com.didi.soda.datasource.parser.FeedPayload;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import com.didi.soda.datasource.page.PageRequestHandler;
import com.didi.soda.datasource.page.PageStoreCallback;
import com.didi.soda.datasource.parser.PayloadProvider;

import java.util.ArrayList;
import java.util.List;

public class CollectionInTabDataSource implements
        PageRequestHandler,
        PayloadProvider<FeedPayload>,
        PageStoreCallback<FavoriteEntity, RecyclerModel> {
    public static final String TAG = "CollectionDataSource";

    public ScopeContext scopeContext;

    public CustomerRpcService rpcManager;

    /**
     * Holds the parsed list models; it is built before pageLoader because the loader is
     * initialised with it.
     */
    public PageStore<ComponentEntity, RecyclerModel> pageStore;

    /**
     * The three listener lists are called in the order listeners were added; nothing here removes
     * them.
     */
    public List<Action1> resultListeners = new ArrayList();

    public List<Action1> pageStoreListeners = new ArrayList();

    public List<Action1> modelListListeners = new ArrayList();

    public PageLoader<Void, ComponentEntity> pageLoader;

    /**
     * Last value passed as loadActionType to onRequestPage, reused as the page index in
     * getPayload.
     */
    public int pageIndex;

    /**
     * Rec id from the latest successful response, sent with the next request and put in the
     * payload; null before the first success.
     */
    public String recId;

    public boolean hasMore = false;

    public CollectionInTabDataSource(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
        // The parser is given this source, which provides its payload, and this source also
        // receives the store's change callbacks.
        this.pageStore = new PageStore(new CollectionInTabDataParser(this), this);
        this.pageLoader = new PageLoader();
        // Registers this as the request handler and the store as the destination, so it must
        // follow the store's creation.
        this.pageLoader.init(0, this, this.pageStore);
        this.rpcManager = CustomerRpcManagerProxy.getInstance();
    }

    @Override
    public void onModelsChanged(List<RecyclerModel> list) {
        for (Action1 listener : this.modelListListeners) {
            listener.call(list);
        }
    }

    @Override
    public void onPageStoreChanged(PageStore<FavoriteEntity, RecyclerModel> pageStore, List<RecyclerModel> list) {
        for (Action1 listener : this.pageStoreListeners) {
            listener.call(list);
        }
    }

    @Override
    public void onRequestPage(int loadActionType, Object params, Bundle bundle) {
        // The loader's action type is stored and sent as the page index, so getPayload later
        // reports the same value.
        this.pageIndex = loadActionType;

        requestPage(loadActionType);
    }

    public boolean applyDiff(UpdateUtils.DiffCallback diffCallback) {
        return this.pageStore.applyDiff(diffCallback);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public List getModels() {
        return this.pageStore.getModels();
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    public void updateModel(int pos, RecyclerModel model) {
        this.pageStore.updateModel(pos, model);
    }

    public void loadPage() {
        // Without a scope context the loader gets a null bundle; refreshPage does the same.
        this.pageLoader.load(scopeContext != null ? scopeContext.getBundle() : null);
    }

    public void refreshPage() {
        this.pageLoader.refresh(scopeContext != null ? scopeContext.getBundle() : null);
    }

    public void dispatchResult(RepoResource<FavoriteEntity> result) {
        for (Action1 listener : this.resultListeners) {
            listener.call(result);
        }
    }

    @Override
    public FeedPayload getPayload(int actionType) {
        FeedPayload payload = new FeedPayload();
        payload.mPageId = "myCollectionsPage";
        payload.mPageIndex = pageIndex;
        payload.mRecId = recId;
        // recId and traceId come from the most recent successful response, set just before the
        // loader is handed its components.
        payload.mTraceId = traceId;
        return payload;
    }

    public void dispatchDiff(UpdateUtils.DiffCallback callback) {
        this.pageStore.dispatchDiff(callback);
    }

    public void addPageStoreListener(Action1<List<RecyclerModel>> listener) {
        this.pageStoreListeners.add(listener);
    }

    public void addModelListListener(Action1<List<RecyclerModel>> listener) {
        this.modelListListeners.add(listener);
    }

    public void addResultListener(Action1<RepoResource<FavoriteEntity>> listener) {
        this.resultListeners.add(listener);
    }


    public void bindUpdateCallbacks(UpdateUtils.DiffCallback preUpdateCallback, UpdateUtils.UpdateCallback updateCallback) {
        this.pageStore.setUpdateCallbacks(preUpdateCallback, updateCallback);
    }

    /**
     * Trace id of the latest successful response, null until then.
     */
    public String traceId;

    /**
     * The parameter shadows the field, and the callback captures the parameter, so onPageLoaded
     * receives the index this request was made with even if a later request has changed the field.
     */
    private void requestPage(int pageIndex) {
        CRpcCallBackWithTraceId<FavoriteEntity> rpcCallback = new CRpcCallBackWithTraceId<FavoriteEntity>() {
            public void onRpcSuccess(FavoriteEntity response, long sqnc, String traceId) {
                // Paging state is stored before onPageLoaded, so the parsing and listeners it
                // triggers already see the new hasMore, recId and traceId.
                hasMore = response.mHasMore;
                recId = response.recId;
                CollectionInTabDataSource.this.traceId = traceId;
                // Templates are registered before the components that may use them reach the
                // loader.
                if (!CollectionUtils.isEmpty(response.mTemplates)) {
                    BlocksEngine.Companion.getInstance().initTemplate(response.mTemplates);
                }
                pageLoader.onPageLoaded(response.mComponentList, pageIndex);
                dispatchResult(RepoResource.success(response));
            }

            public void onRpcFailure(SFRpcException exception) {
                // Failures reach only result listeners; the loader and store are not told and keep
                // their current models.
                dispatchResult(RepoResource.error(exception.getCode(), exception.getMessage()));
            }
        };
        ICustomerAddressManager addressManager = CustomerManagerLoader.getManager(ICustomerAddressManager.class);
        AddressEntity addressEntity = addressManager.getDefaultAddress();
        // City id 0 is sent when there is no default address or it has no poi.
        int cityId = 0;
        if (addressEntity != null && addressEntity.poi != null) {
            cityId = addressEntity.poi.cityId;
        }
        rpcManager.fetchFavoriteList(cityId, pageIndex, recId, rpcCallback);
    }
}
