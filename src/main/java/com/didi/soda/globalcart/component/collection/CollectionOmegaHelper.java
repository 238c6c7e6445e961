/*
 * Collects analytics for the favourite-shop list. A shared singleton builds OmegaTracker events
 * for shop exposure, clicks, deletion and the empty state, and it writes PageStatistics guide
 * values before navigation. A caller attaches a ScopeContext, which is held weakly and gives each
 * event its context, along with a fresh once-action pool. Detaching with the same context clears
 * both. After that, events are built without a context and exposure events are dropped.
 * resetActions clears the pool's record of what it has already run.
 */
package com.didi.soda.globalcart.component.collection;

import android.text.TextUtils;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.customer.component.collection.binder.AbstractFavorBusinessItemBinder;
import com.didi.soda.customer.foundation.rpc.entity.topgun.FilterEntity;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.OnceActionUtil;
import com.didi.soda.customer.foundation.util.StringListUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

import guide.PageStatistics;

import exposure.Router2;

public class CollectionOmegaHelper implements AbstractFavorBusinessItemBinder.FavorBusinessOmegaInterface {

    public static final String TAG = "CollectionOmegaHelper";

    /**
     * Single shared instance. Because attachScope and detachScope change its fields, only one
     * scope is bound at a time, and a later attachScope replaces the earlier one.
     */
    public static CollectionOmegaHelper INSTANCE = new CollectionOmegaHelper();

    /**
     * Held weakly so that this class-lifetime singleton does not keep a page scope reachable.
     */
    public WeakReference<ScopeContext> contextRef;
    public OnceActionUtil.ActionPool actionPool;

    /**
     * When a scope is attached, the event is created with its context. If the scope has already
     * been collected, get() yields null and that null is passed on.
     */
    private OmegaTracker.Builder createBuilder(String eventKey) {
        if (contextRef != null) {
            return OmegaTracker.Builder.create(eventKey, contextRef.get());
        }
        return OmegaTracker.Builder.create(eventKey);
    }

    /**
     * With no attached pool the actions are dropped rather than run, so exposure events are only
     * sent between attachScope and detachScope.
     */
    private void runOnceActions(OnceActionUtil.AbstractOnceAction ... actions) {
        if (actionPool != null) {
            actionPool.doAction(actions);
        }
    }

    public static CollectionOmegaHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each attach replaces the pool, so history kept under an earlier scope does not carry over.
     */
    public void attachScope(ScopeContext context) {
        contextRef = new WeakReference<>(context);
        actionPool = new OnceActionUtil.ActionPool();
    }

    public void detachScope(ScopeContext context) {
        // Only the scope that is currently attached can detach. A late detach from a page already
        // replaced by a newer attachScope leaves the newer binding intact.
        if (contextRef != null && context == contextRef.get()) {
            contextRef = null;
            actionPool = null;
        }
    }

    public void resetActions() {
        if (actionPool != null) {
            actionPool.reset();
        }
    }

    @Override
    public String getBusinessBiData(HomeBusinessInfoRvModel item) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", LoginUtil.getUid());
        jsonObject.addProperty("shop_id", item.mShopId);
        jsonObject.addProperty("from_page", item.mPageId);
        JsonElement jsonElement = FilterEntity.toJsonElement(item.mPageFilter);
        if (jsonElement != null) {
            jsonObject.add("lv1_filter", jsonElement);
        }
        jsonObject.addProperty("lv1_location", item.toModuleString());
        jsonObject.addProperty("lv1_recid", item.mRecId);
        return jsonObject.toString();
    }

    @Override
    public void onOmegaBusinessSw(HomeBusinessInfoRvModel businessItem) {
        // Items without a shop id report nothing, and no once-action is created for them.
        if (TextUtils.isEmpty(businessItem.mShopId)) {
            return;
        }
        final String locationStr = businessItem.toModuleString();

        // Both exposure events share one once-action built from the shop id, component type and
        // location, so the pool runs them together or not at all.
        runOnceActions(new OnceActionUtil.AbstractOnceAction(businessItem.mShopId, businessItem.mComponentType, locationStr) {
            @Override
            public void run() {
                // 首页曝光
                Router2 contentInfo = new Router2();
                contentInfo.id = businessItem.mShopId;
                contentInfo.type = businessItem.mComponentType;
                contentInfo.location = locationStr;
                // 商铺状态
                contentInfo.status = businessItem.mShopStatus;
                // 配送费
                contentInfo.deliveryFee = businessItem.mCurrency + "_" + businessItem.mDeliveryPriceOri + "_" + businessItem.mDeliveryPriceAct;
                // 配送时间
                contentInfo.deliveryTime = businessItem.mDeliveryTime;
                contentInfo.recId = businessItem.mRecId;
                // 优惠券
                contentInfo.hasCouponLogo = businessItem.mIsCouponLogo ? 1 : 2;
                // A null instance id from the tools service is sent as an empty string.
                String instanceId = ServiceLocator.getService(IToolsService.class).getGoogleInstanceId();
                // First sends the home-feed exposure with the Router2 object serialised to JSON,
                // then the favourite-list event with the same data as flat fields.
                createBuilder("sailing_c_x_homepage_realexposure_sw")
                        .addEventParam("content_json", GsonUtil.toJson(contentInfo))
                        .addEventParam("filter_param", businessItem.mPageFilter)
                        .addEventParam("trace_id", businessItem.mTraceId)
                        .addEventParam("google_instance_id", instanceId == null ? "" : instanceId)
                        .build().track();

                createBuilder("sailing_c_x_myfavorite_shop_sw")
                        .addEventParam("shop_id", businessItem.mShopId)
                        .addEventParam("shop_status", businessItem.mShopStatus)
                        .addEventParam("rec_id", businessItem.mRecId)
                        .addEventParam("delivery_fee", businessItem.mCurrency + "_" + businessItem.mDeliveryPriceOri + "_" + businessItem.mDeliveryPriceAct)
                        .addEventParam("delivery_time", businessItem.mDeliveryTime)
                        .addEventParam("delivery_type", businessItem.mDeliveryType)
                        .addEventParam("absolute_position", businessItem.mAbsoluteIndex)
                        .addEventParam("module_sequence", businessItem.mModuleIndex)
                        .addEventParam("trace_id", businessItem.mTraceId)
                        .addEventParam("is_free_delivery_type", businessItem.freeDeliveryType)
                        .build().track();
            }
        });
    }

    @Override
    public void onOmegaBusinessCk(HomeBusinessInfoRvModel businessItem) {
        // Clicks bypass the once-action pool, so every call sends an event.
        trackShopItem("sailing_c_x_myfavorite_shop_ck", businessItem);
    }

    @Override
    public void setOmegaGuideParam(HomeBusinessInfoRvModel businessItem) {
        // Module is "shop_" plus the id, so shop id 42 gives shop_42.
        setGuideParams(businessItem.toModuleString(), businessItem.mRecId, "shop_" + businessItem.mShopId, businessItem.mPageFilter);
    }

    private void trackShopItem(String eventKey, HomeBusinessInfoRvModel businessItem) {
        // Delivery fee is sent as currency_original_actual, so USD, 3 and 0 give USD_3_0.
        // is_shop_item is 1 when the item has any food items and 0 otherwise.
        createBuilder(eventKey)
                .addEventParam("shop_id", businessItem.mShopId)
                .addEventParam("shop_name", businessItem.mShopName)
                .addEventParam("shop_status", businessItem.mShopStatus)
                .addEventParam("delivery_time", businessItem.mDeliveryTime)
                .addEventParam("delivery_type", businessItem.mDeliveryType)
                .addEventParam("absolute_position", businessItem.mAbsoluteIndex)
                .addEventParam("is_free_delivery_type", businessItem.freeDeliveryType)
                .addEventParam("delivery_fee", businessItem.mCurrency + "_" + businessItem.mDeliveryPriceOri + "_" + businessItem.mDeliveryPriceAct)
                .addEventParam("shop_delivery_fee", businessItem.mCurrency + "_" + businessItem.mDeliveryPriceOri + "_" + businessItem.mDeliveryPriceAct)
                .addEventParam("shop_delivery_time", businessItem.mDeliveryTime)
                .addEventParam("shop_tag", StringListUtils.join(businessItem.mShopTipList, ","))
                .addEventParam("shop_discount_tag", StringListUtils.join(businessItem.mActTipList, ","))
                .addEventParam("rec_id", businessItem.mRecId)
                .addEventParam("trace_id", businessItem.mTraceId)
                .addEventParam("is_shop_item", !CollectionUtils.isEmpty(businessItem.mFoodItems) ? 1 : 0)
                .enableGuideParam().build().track();
    }

    /**
     * Writes static PageStatistics state. Each call overwrites all four values, which stay in
     * place for whatever reads them next.
     */
    private void setGuideParams(String fromLocation, String recId, String fromModule, String fromFilter) {
        PageStatistics.setGuideLocation(fromLocation);
        PageStatistics.setGuideRecId(recId);
        PageStatistics.setGuideModule(fromModule);
        PageStatistics.setGuideFilter(fromFilter);
    }

    /**
     * Like the other delete and empty-state events, this is sent on every call without
     * deduplication. It carries a context only while a scope is attached.
     */
    public void trackShopDeleteSw(String shopId) {
        createBuilder("sailing_c_x_favorite_shop_delete_sw")
                .addEventParam("shop_id", shopId)
                .build().track();
    }

    public void trackShopDeleteCk(String shopId) {
        createBuilder("sailing_c_x_favorite_shop_delete_ck")
                .addEventParam("shop_id", shopId)
                .build().track();
    }

    public void trackNoShopSw() {
        createBuilder("sailing_c_x_favorite_no_shop_sw").build().track();
    }

}
