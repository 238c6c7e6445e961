/*
 * Pages through the shops of one topic and shows them as shop cards. onCreate reads the topic's
 * arguments, sets the title and requests page 0. Each answer converts its components into shop
 * models, records the page and the new recid, and either replaces the list (page 0) or appends to
 * it. onLoadMore asks for the next page only while the last answer reported more and no request is
 * in flight.
 */
package com.didi.soda.home.topgun.component.topic;

import android.os.Bundle;

import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity;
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
 * Loads the shops of the topic that the page was opened for (componentid, scene, recid, topictitle
 * of the topic card), in the default address's city, page by page: the first page replaces the
 * list, each later one is added while the last answer said more follow. A failed first page shows
 * the server's message in place of the list.
 */
public class HomeTopicFeedPresenter extends AbstractCustomerRecyclerPresenter<HomeTopicFeedView> {

    private ChildDataListManager<HomeBusinessInfoRvModel> mShops;
    private String mComponentId;
    private int mScene;
    private String mRecId;
    /**
     * The last page that loaded successfully; it moves only in onRpcSuccess, so a failed page is
     * asked for again under the same index.
     */
    private int mPageIndex;
    private boolean mHasMore;
    /**
     * Set for the duration of each request, so repeated load-more triggers do not send the same
     * page twice.
     */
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
        Bundle args = getScopeContext().getBundle();
        mComponentId = args.getString("componentid", "");
        mRecId = args.getString("recid");
        try {
            // A missing scene parses from the default "0"; a non-numeric value such as "x" throws
            // and falls back to 0.
            mScene = Integer.parseInt(args.getString("scene", "0"));
        } catch (NumberFormatException e) {
            mScene = 0;
        }
        getLogicView().setTitle(args.getString("topictitle", ""));
        requestPage(0);
    }

    public void onLoadMore() {
        if (mHasMore && !mLoading) {
            // For example, after pages 0 and 1 have loaded, mPageIndex is 1, so this requests page
            // 2.
            requestPage(mPageIndex + 1);
        }
    }

    private void requestPage(int pageIndex) {
        mLoading = true;
        AddressEntity address = CustomerManagerLoader.getManager(ICustomerAddressManager.class).getDefaultAddress();
        // With no default address, or an address without a poi, the request goes out with city 0.
        int cityId = address != null && address.poi != null ? address.poi.cityId : 0;
        CustomerRpcManagerProxy.getInstance().getTopicFeed(mComponentId, mScene, pageIndex, mRecId, cityId,
                new CustomerRpcCallback<HomeEntity>() {
                    @Override
                    public void onRpcSuccess(HomeEntity entity, long serviceTime) {
                        mLoading = false;
                        mPageIndex = pageIndex;
                        HomeEntity.FeedEntity feed = entity == null ? null : entity.mFeedEntity;
                        // The recid is taken from the answer before the payloads are built, so
                        // every shop on this page carries the new recid; a null entity keeps the
                        // old one.
                        mRecId = entity == null ? mRecId : entity.mRecId;
                        mHasMore = feed != null && feed.getHasMore();
                        // A missing feed or component list yields an empty page, which, on page 0,
                        // empties the list and shows the empty message.
                        List<JsonObject> components = feed == null || feed.components == null
                                ? new ArrayList<>() : feed.components;
                        List<HomeBusinessInfoRvModel> shops = new ArrayList<>();
                        for (int i = 0; i < components.size(); i++) {
                            shops.add(HomeBusinessInfoRvModel.convertCompJson(components.get(i), payload(pageIndex, i)));
                        }
                        if (pageIndex == 0) {
                            mShops.set(shops);
                        } else {
                            mShops.addAll(shops);
                        }
                        getLogicView().showEmpty(mShops.size() == 0, getContext().getString(R.string.customer_topic_empty));
                    }

                    @Override
                    public void onRpcFailure(SFRpcException exception) {
                        mLoading = false;
                        // The server's message replaces the list only when nothing is shown yet; a
                        // failed later page keeps the shops already loaded and, with mLoading
                        // cleared, lets load-more try again.
                        if (mShops.size() == 0) {
                            getLogicView().showEmpty(true, exception.getMessage());
                        }
                    }
                });
    }

    private FeedPayload payload(int pageIndex, int index) {
        FeedPayload payload = new FeedPayload();
        payload.mPageId = "topicPage";
        payload.mPageIndex = pageIndex;
        // The index counts within the page and restarts at 0 on each page, so the page index and
        // component index together identify a shop's position.
        payload.mComponentIndex = index;
        payload.mRecId = mRecId;
        return payload;
    }
}
