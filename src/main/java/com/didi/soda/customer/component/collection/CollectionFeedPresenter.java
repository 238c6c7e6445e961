/*
 * Keeps the favourites list for the collection view. onCreate asks for page 0, the view's
 * load-more calls onLoadMore for the next page, and the component forwards each shop page's result
 * to onPageResult. The four paging fields are shared between these calls and are written only in
 * requestPage and its callbacks. Each answer's components become shop card models tagged with
 * their page and position, and the empty notice follows the list size after every change.
 */
package com.didi.soda.customer.component.collection;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.FavoriteEntity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.datasource.parser.FeedPayload;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's favourite shops of the default address's city (city 0 without one), page by
 * page: the first page replaces the list, each later one is added while the last answer said
 * more follow. A failed first page shows the server's message in place of the list.
 */
public class CollectionFeedPresenter extends AbstractCustomerRecyclerPresenter<CollectionFeedView> {

    /**
     * The one data manager the list shows; it is set in initDataManagers, which must run before
     * any answer arrives.
     */
    private ChildDataListManager<HomeBusinessInfoRvModel> mShops;
    /**
     * The last page that loaded, not the last one asked for, so a failed page is asked for again
     * on the next load-more.
     */
    private int mPageIndex;
    /**
     * The last answer's recId; it is sent with every later page and copied into each card's
     * payload.
     */
    private String mRecId;
    private boolean mHasMore;
    private boolean mLoading;

    @Override
    protected void initDataManagers() {
        super.initDataManagers();
        mShops = createChildDataListManager();
        addDataManager(mShops);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestPage(0);
    }

    public void onLoadMore() {
        // A load-more is dropped while a request is pending or once an answer said no more follow;
        // after page 2 loaded with more, the next request is page 3.
        if (mHasMore && !mLoading) {
            requestPage(mPageIndex + 1);
        }
    }

    /** A shop that its page reports as no longer favoured leaves the list. */
    public void onPageResult(Bundle data) {
        String shopId = data.getString("shopid");
        // Bundle.getInt gives 0 for a missing key, so a shop id without "isbusinessfavored" also
        // removes the shop.
        if (TextUtils.isEmpty(shopId) || data.getInt("isbusinessfavored") != 0) {
            return;
        }
        // Only the first card with that id is removed.
        for (int i = 0; i < mShops.size(); i++) {
            if (shopId.equals(mShops.get(i).mShopId)) {
                mShops.remove(i);
                break;
            }
        }
        // The notice is refreshed even when no card matched.
        getLogicView().showEmpty(mShops.size() == 0, getContext().getString(R.string.customer_collection_empty));
    }

    private void requestPage(int pageIndex) {
        mLoading = true;
        AddressEntity address = CustomerManagerLoader.getManager(ICustomerAddressManager.class).getDefaultAddress();
        int cityId = address != null && address.poi != null ? address.poi.cityId : 0;
        // Page 0 sends no recId, so a reload starts fresh; later pages carry the last answer's.
        CustomerRpcManagerProxy.getInstance().fetchFavoriteList(cityId, pageIndex, pageIndex == 0 ? null : mRecId,
                new CustomerRpcCallback<FavoriteEntity>() {
                    @Override
                    public void onRpcSuccess(FavoriteEntity entity, long serviceTime) {
                        mLoading = false;
                        mPageIndex = pageIndex;
                        // Set before the cards are built, so payload() stamps each card with this
                        // answer's own recId.
                        mRecId = entity == null ? null : entity.recId;
                        mHasMore = entity != null && entity.mHasMore;
                        List<HomeBusinessInfoRvModel> shops = new ArrayList<>();
                        // A null answer or component list counts as an empty page; for page 0 that
                        // clears the list and shows the notice.
                        List<JsonObject> components = entity == null || entity.mComponentList == null
                                ? new ArrayList<>() : entity.mComponentList;
                        for (int i = 0; i < components.size(); i++) {
                            shops.add(HomeBusinessInfoRvModel.convertCompJson(components.get(i), payload(pageIndex, i)));
                        }
                        if (pageIndex == 0) {
                            mShops.set(shops);
                        } else {
                            mShops.addAll(shops);
                        }
                        getLogicView().showEmpty(mShops.size() == 0, getContext().getString(R.string.customer_collection_empty));
                    }

                    @Override
                    public void onRpcFailure(SFRpcException exception) {
                        mLoading = false;
                        // When cards are already on screen a failure changes nothing; the server's
                        // message shows only over an empty list.
                        if (mShops.size() == 0) {
                            getLogicView().showEmpty(true, exception.getMessage());
                        }
                    }
                });
    }

    private FeedPayload payload(int pageIndex, int index) {
        FeedPayload payload = new FeedPayload();
        payload.mPageId = "myCollectionsPage";
        payload.mPageIndex = pageIndex;
        payload.mComponentIndex = index;
        payload.mRecId = mRecId;
        return payload;
    }
}
