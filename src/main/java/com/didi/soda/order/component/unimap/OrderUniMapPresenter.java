/*
 * Receives map commands from the plugin channel, decodes their JSON payload into an order map
 * entity and sends each command to the matching drawing method of the order map view. A command is
 * recognised when its method string equals an action name followed by the plugin name. The
 * presenter also keeps the best-view padding set by one command, hands it to the view through
 * getBestViewModel and reports the animation interval. On resume it watches the shared map state
 * repository so that the order business layer is told once the map becomes ready.
 */
package com.didi.soda.order.component.unimap;

import androidx.annotation.Nullable;

import com.didi.app.nova.skeleton.repo.Action2;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.common.map.model.Padding;
import com.didi.rlab.uni_customer_business.UBUniAPI;
import com.didi.rlab.uni_customer_business.business.order.OrderMapActionService;
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener;
import com.didi.soda.customer.foundation.log.util.LogErrorHelper;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.map.MapStateModel;
import com.didi.soda.customer.map.MapStateRepo;
import com.didi.soda.customer.repo.RepoFactory;

import logging.AppLogger;
import bestview.BestViewModel;

import java.util.Map;

public class OrderUniMapPresenter<V extends OrderUniMapView<?>> extends AbstractOrderMapContract.AbstractOrderUniMapPresenter<V> {
    private final  static String TAG = "OrderUniMapPresenter";
    /**
     * Set only when a readiness subscription was made. It stays non-null after the callback
     * unsubscribes, so later resumes do not subscribe again.
     */
    private Subscription mapReadySubscription = null;

    private void subscribeOrderMapReady() {
        MapStateRepo mapStateRepo = RepoFactory.getRepo(MapStateRepo.class);
        // Subscribes only when the repository exists and the map is not yet ready. If the map is
        // already ready nothing is stored, so each later resume repeats this check.
        if (mapStateRepo != null && !mapStateRepo.isMapReady()) {
            AppLogger.e(TAG, "Map not ready when init order.");
            mapReadySubscription = mapStateRepo.subscribe(getScopeContext(), new Action2<MapStateModel>() {
                @Override
                public void call(@Nullable MapStateModel param, Subscription subscription) {
                    if (param != null && param.mapReady) {
                        AppLogger.e(TAG, "Order refresh after mMap ready showBestView");
                        UBUniAPI.get(OrderMapActionService.class).orderMapReady();
                        // Unsubscribing after the first ready event makes the readiness
                        // notification fire once per subscription.
                        if (subscription != null) {
                            subscription.unsubscribe();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void callPlugin(String name, String method, Map<String, Object> params, OnPluginResultListener listener) {
        super.callPlugin(name, method, params, listener);
        // The parent handles the call first, and commands that arrive while the presenter is
        // inactive are then ignored.
        if (!isActive()) {
            return;
        }
        OrderMapPluginEntity orderMapPluginEntity;
        // A missing, non-string or unparsable payload falls back to an empty entity, so the view
        // methods always receive a non-null argument; parse errors are logged.
        if (params != null && params.get("params") != null && params.get("params") instanceof String) {
            try {
                orderMapPluginEntity = GsonUtil.fromJson((String) params.get("params"), OrderMapPluginEntity.class);
            } catch (Exception e) {
                orderMapPluginEntity = new OrderMapPluginEntity();
                LogErrorHelper.INSTANCE.logException(TAG, e);
            }
        } else {
            orderMapPluginEntity = new OrderMapPluginEntity();

        }
        // Method strings are the action name plus the plugin name. For example, with name "Order"
        // the string "slidingRiderOrder" selects slidingRider, and unmatched strings do nothing.
        if (("clearMapWithEmptyAction" + name).equals(method)) {
            getLogicView().clearMapWithEmpty();
        } else if (("showBusinessAndUserMarker" + name).equals(method)) {
            getLogicView().showBusinessAndUserMarker(orderMapPluginEntity);

        } else if (("showMapWithOnlyBusinessMarker" + name).equals(method)) {
            getLogicView().showMapWithOnlyBusinessMarker(orderMapPluginEntity);

        } else if (("showMapWithBusinessPrepare" + name).equals(method)) {
            getLogicView().showMapWithBusinessPrepare(orderMapPluginEntity);

        } else if (("showRiderForBusinessPrepare" + name).equals(method)) {
            getLogicView().showRiderForBusinessPrepare(orderMapPluginEntity);

        } else if (("showMapWithBusinessDelivery" + name).equals(method)) {
            getLogicView().showMapWithBusinessDelivery(orderMapPluginEntity);

        } else if (("showMapRiderToken" + name).equals(method)) {
            getLogicView().showMapRiderToken(orderMapPluginEntity);

        } else if (("showMapRiderArrive" + name).equals(method)) {
            getLogicView().showMapRiderArrive(orderMapPluginEntity);
        } else if (("learMap" + name).equals(method)) {
            getLogicView().clearMapWithRider();

        } else if (("centerBestView" + name).equals(method)) {
            getLogicView().centerBestView(null);

        } else if (("updateBubbleContent" + name).equals(method)) {
            getLogicView().updateBubbleContent(orderMapPluginEntity);

        } else if (("slidingRider" + name).equals(method)) {
            getLogicView().slidingRider(orderMapPluginEntity);

        } else if (("showUserLocationMarker" + name).equals(method)) {
            getLogicView().showUserLocationMarker();

        } else if (("removerUserLocationMarker" + name).equals(method)) {
            getLogicView().removerUserLocationMarker();

        } else if (("setBestViewPadding" + name).equals(method)) {
            // Padding given in dp is converted to pixels, stored for getBestViewModel and applied
            // by recentering. A payload without padding changes nothing.
            if (orderMapPluginEntity.mapPadding != null) {
                this.mBestViewPadding = new Padding(
                        DisplayUtils.dip2px(getContext(), orderMapPluginEntity.mapPadding.left),
                        DisplayUtils.dip2px(getContext(), orderMapPluginEntity.mapPadding.top),
                        DisplayUtils.dip2px(getContext(), orderMapPluginEntity.mapPadding.right),
                        DisplayUtils.dip2px(getContext(), orderMapPluginEntity.mapPadding.bottom));
                getLogicView().centerBestView(null);
            }
        } else if (("updateMapScrollOffset" + name).equals(method) && params != null && params.get("offset")!= null  && params.get("offset") instanceof Double ) {
            try {
                float offset = ((Double) params.get("offset")).floatValue();
                getLogicView().scrollMapWithOffset(DisplayUtils.dip2px(getContext(), offset));
            } catch (Exception e) {
                LogErrorHelper.INSTANCE.logException(TAG, e);
            }
        }

    }

    @Override
    public long getAnimIntervalTime(){
        // Converts the configured duration from seconds to milliseconds and divides by 1.2. For
        // example, 3 seconds gives 3000 / 1.2 = 2500 ms.
        return (long)(CustomerApolloUtil.getMapAnimDurationSeconds() * 1000L / 1.2f);
    }

    /**
     * Null until setBestViewPadding supplies padding.
     */
    private Padding mBestViewPadding = null;

    @Override
    public BestViewModel getBestViewModel(){
        // A new model is built on each call and carries the latest stored padding, which may be
        // null.
        BestViewModel bestViewModel = new BestViewModel();
        bestViewModel.padding = mBestViewPadding;
        return bestViewModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapReadySubscription == null) {
            subscribeOrderMapReady();
        }
    }
}
