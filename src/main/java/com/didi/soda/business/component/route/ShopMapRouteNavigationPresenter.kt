/*
 * Receives plugin calls from the map page and turns them into map work: a navigation payload is
 * parsed into a MapNavEntity, kept, and handed to the view, while a third-party request opens an
 * external navigation app at the given coordinates. The view calls back into showShopEntrance,
 * trackShopMapRouteNavigationMarker and goToShopPage when it shows the shop info window or the
 * user taps it. The kept entity lets onResume redraw the same route when the page returns.
 */
package com.didi.soda.business.component.route

import com.didi.common.map.model.LatLng
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.rpc.entity.order.MapNavEntity
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.map.HomeBusinessBinderLogic

class ShopMapRouteNavigationPresenter : Contract.AbstractShopRouteNavigationMapPresenter() {
    private companion object {
        const val TAG = "ShopMapRouteNavigationPresenter"
        const val ACTION_SHOW_SHOP_AND_USER_NAVIGATION = "showShopAndUserNavigation"
        const val ACTION_OPEN_THIRD_PARTY_MAP_NAVIGATION = "openThirdPartyMapNavigation"
    }

    /**
     * Last parsed payload, replayed by onResume; it stays null until a showShopAndUserNavigation
     * action has parsed successfully.
     */
    private var lastMapNavEntity: MapNavEntity? = null
    /**
     * Lets onResume skip its first call and replay the navigation only on later ones.
     */
    private var firstResume: Boolean = true


    override fun onCreate() {
        super.onCreate()
    }

    override fun callPlugin(pageId: String?, action: String?, params: Map<String, Any>?,
                            resultListener: OnPluginResultListener?) {
        super.callPlugin(pageId, action, params, resultListener)
        // Action names carry the page id as a suffix, e.g. pageId "42" matches
        // "showShopAndUserNavigation42"; a null pageId gives the suffix "null".
        if (action == "$ACTION_SHOW_SHOP_AND_USER_NAVIGATION$pageId") {
            try {
                params?.get("params")?.let {
                    // A null parse result skips both storing and showing, so the previous entity
                    // is kept.
                    GsonUtil.fromJson(it.toString(), MapNavEntity::class.java)?.let {
                        lastMapNavEntity = it
                        logicView.showShopAndUserNavigation(it)
                    }
                }
            } catch (e: Exception) {
                LogErrorHelper.logException(TAG, e)
            }
        } else if (action == "$ACTION_OPEN_THIRD_PARTY_MAP_NAVIGATION$pageId") {
            try {
                var lat = params?.getValue("lat")?.toString()?.toDoubleOrNull() ?: 0.0
                var lng = params?.getValue("lng")?.toString()?.toDoubleOrNull() ?: 0.0
                // getValue throws for any missing key and toInt throws for non-integer text, both
                // logged below so no app opens; only lat or lng text that fails to parse falls
                // back to 0.0.
                var type = params?.getValue("type")?.toString()?.toInt() ?: 0
                // type 为 1 时使用 Waze，否则使用 Google 地图
                var pkg = if (type == 1) "com.waze" else "com.google.android.apps.maps"
                HomeBusinessBinderLogic.openMapNavigation(pkg, context, LatLng(lat, lng), 3)
            } catch (e: Exception) {
                LogErrorHelper.logException(TAG, e)
            }
        }
    }

    override fun showShopEntrance(mapNavEntity: MapNavEntity?): Boolean {
        // True only when from equals 1; a null from becomes -1, so it counts as false.
        return 1 == (mapNavEntity?.from ?: -1)
    }

    override fun trackShopMapRouteNavigationMarker(mapNavEntity: MapNavEntity?) {
        try {
            mapNavEntity ?: return
            with(OmegaTracker.Builder.create("sailing_c_x_map_shopdetail_button_sw")
                    .addEventParam("is_show_shop_entrance", if (showShopEntrance(mapNavEntity)) 1 else 0)
                    .addEventParam("module_channel", mapNavEntity.from ?: 0)) {
                build().track()
            }
        } catch (e: Exception) {
            LogErrorHelper.logException(DimenUtil.getLogTag(), e)
        }
    }

    override fun goToShopPage(mapNavEntity: MapNavEntity?) {
        try {
            uniMapActionHandler?.invokeMethod("goToShopPage", LinkedHashMap(), null)
            mapNavEntity?.let {
                with(OmegaTracker.Builder.create("sailing_c_x_homepage_map_shop_ck")
                        .addEventParam("module_channel", it.from ?: 0)) {
                    build().track()
                }
            }
        } catch (e: Exception) {
            LogErrorHelper.logException(DimenUtil.getLogTag(), e)
        }
    }

    override fun onResume() {
        super.onResume()
        // 非首次恢复时重新展示导航
        if (!firstResume) {
            logicView.showShopAndUserNavigation(lastMapNavEntity)
        }
        firstResume = false
    }
}
