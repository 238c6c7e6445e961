/*
 * Drives a map screen where the user drags a pin to adjust an address. Plugin calls arrive as an
 * action name with the page id appended: "onCreate" sets the bottom padding and circle radius and
 * then loads the address, and later actions reset, clear or toggle the guide. Loading an address
 * centers the map, draws a radius circle around its POI and fills the bubble text. While a drag
 * runs, notifyCode holds LOADING until handleLatestLatLng sets the final state. The dragged
 * coordinates are written into currentAddress and reported through uniMapActionHandler as begin
 * and end events.
 */
package com.didi.soda.address.drag.unimap

import com.didi.app.nova.support.util.DisplayUtils
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.soda.address.edit.binder.AddressNotifyCode
import com.didi.soda.address.model.AddressModel
import com.didi.soda.customer.R
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import logging.AppLogger
import bestview.BestViewModel
import reporting.ExceptionReporter

class AddressDragUniMapPresenter : Contract.AbstractAddressDragUniMapPresenter() {
    /**
     * Set only by the "onCreate" load; a "resetMap" reload leaves it unchanged.
     */
    private var initialAddress: AddressModel? = null

    /**
     * Replaced by each loadAddress result; the drag handlers then overwrite its latitude and
     * longitude.
     */
    var currentAddress: AddressModel? = null

    /**
     * Pixel value converted from the dp "bottom" parameter; it stays 0 until "onCreate" supplies
     * one, and centerMap uses it as the bottom padding.
     */
    private var bottomPadding: Int = 0
    var zoomLevel = 18.44f
    /**
     * Radius passed to the circle views; "onCreate" replaces it from the AB config.
     */
    private var circleRadius = DEFAULT_RADIUS

    // 当前地址状态, 取值为 AddressNotifyCode 的 ordinal
    var notifyCode: Int = AddressNotifyCode.NORMAL.ordinal

    companion object {
        const val TAG = "AddressDragUniMapPresenter"
        const val DEFAULT_RADIUS = 200.0
        const val KEY_BOTTOM = "bottom"
        /**
         * Every action is matched with the page id appended, so "resetMap" with page id "p1" must
         * arrive as "resetMapp1".
         */
        const val ACTION_RESET_MAP = "resetMap"
        const val ACTION_CLEAR_MAP = "clearMap"
        const val ACTION_SHOW_USER_GUIDE = "showUserGuide"

        /**
         * Event names sent through uniMapActionHandler by notifyMapDrag.
         */
        const val EVENT_BEGAN_DRAG = "mapEntranceBeganDrag"
        const val EVENT_DID_DRAG = "mapEntranceDidDrag"
    }

    override fun callPlugin(
        pageId: String?,
        action: String?,
        params: Map<String, Any>?,
        resultListener: OnPluginResultListener?
    ) {
        // After destroy, every action is ignored.
        if (isDestroyed) {
            return
        }
        if (action == "onCreate" + pageId) {
            params ?: return
            // A "bottom" value of "80" becomes 80.0 dp and is converted to pixels; a missing or
            // non-numeric value leaves the padding as it was.
            try {
                // 计算 Dp 底部边距
                params[KEY_BOTTOM]?.toString()?.toDoubleOrNull()?.let { bottomPx ->
                    this.bottomPadding = DisplayUtils.dip2px(context, bottomPx.toFloat())
                }

                // Only a positive config value is used (300 gives 300.0); a missing, 0 or negative
                // value gives DEFAULT_RADIUS.
                val abEntity = Const.ABConfigName.ADDRESSDRAGRADIUS.getConfigEntity()
                this.circleRadius = abEntity?.value?.let {
                    if (it > 0) it.toDouble() else DEFAULT_RADIUS
                } ?: DEFAULT_RADIUS

                // If loadAddress throws, stopLoading is skipped and the exception goes to the
                // reporter.
                logicView.startLoading()
                initialAddress = loadAddress(params)
                logicView.stopLoading()
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            }
        } else if (action == ACTION_RESET_MAP + pageId) {
            // Reloading replaces currentAddress but not initialAddress.
            params?.let {
                loadAddress(it)
            }
        } else if (action == ACTION_CLEAR_MAP + pageId) {
            logicView.clearMap()
        } else if (action == ACTION_SHOW_USER_GUIDE + pageId) {
            try {
                // Only a string equal to "true", ignoring case, shows the guide; a missing
                // "isShow" hides it.
                val isShowStr = params?.get("isShow")?.toString()
                val isShow = isShowStr?.toBoolean() ?: false
                logicView.updateUserGuide(isShow)
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            }
        }

    }

    override fun onFinish() {
    }

    override fun handleLatestLatLng(isInCircle: Boolean, latLng: LatLng?) {
        if (latLng == null) {
            AppLogger.e(TAG, "handleLatestLatLng latLng is null")
        } else {
            AppLogger.e(TAG, "drap_update_address_log latLng= $latLng,isInCircle= $isInCircle")
            // 通知地图 拖动结束
            notifyMapDrag(isInCircle, latLng, true)
            // Both branches copy the same coordinates; only the resulting notifyCode differs.
            if (isInCircle) {
                currentAddress?.setLatitude(latLng.latitude)
                currentAddress?.setLongitude(latLng.longitude)
                notifyCode = AddressNotifyCode.IN_CIRCLE_DRAG.ordinal
            } else {
                currentAddress?.setLatitude(latLng.latitude)
                currentAddress?.setLongitude(latLng.longitude)
                notifyCode = AddressNotifyCode.OUT_OF_CIRCLE.ordinal
            }
            // 画圆
            drawRadiusCircle(isInCircle, currentAddress)
        }
    }

    /**
     * A latitude or longitude that is null or exactly 0.0 falls back to the POI value. For
     * example, latitude 0.0 with POI lat 31.2 gives 31.2; without a POI it stays 0.0.
     */
    fun centerMap(editAddressModel: AddressModel?) {
        editAddressModel?.let {
            var lat = editAddressModel.getLatitude()?.toDouble() ?: 0.0
            if (editAddressModel.getLatitude() == null || lat == 0.0) {
                editAddressModel.getPoiEntity()?.lat?.let {
                    lat = it
                }
            }

            var lng = editAddressModel.getLongitude()?.toDouble() ?: 0.0
            if (editAddressModel.getLongitude() == null || lng == 0.0) {
                editAddressModel.getPoiEntity()?.lng?.let {
                    lng = it
                }
            }

            val bestViewConfig = BestViewModel()

            val bottomCompensate = bottomPadding

            // Only the bottom inset is set, from bottomPadding.
            bestViewConfig.padding = Padding(0, 0, 0, 0).apply {
                bottom = bottomCompensate
            }
            bestViewConfig.center = LatLng(lat, lng)
            bestViewConfig.zoomLevel = zoomLevel
            logicView.centerBestViewWithZoomLevel(bestViewConfig, null)
        }
    }

    /**
     * Nothing is sent when currentAddress is null. Otherwise the center is written into it, and an
     * end or begin event is sent depending on isDragEnded.
     */
    fun notifyMapDrag(isInCircle: Boolean, mapCenterLatLng: LatLng, isDragEnded: Boolean) {
        // Read before the coordinates are overwritten; it is true when the map center differs from
        // the stored coordinates.
        val isPositionChanged =
            !(mapCenterLatLng.latitude == currentAddress?.getLatitude() && mapCenterLatLng.longitude == currentAddress?.getLongitude())
        currentAddress?.let {
            it.setLatitude(mapCenterLatLng.latitude)
            it.setLongitude(mapCenterLatLng.longitude)
            // On drag end the confirm button follows isInCircle; at drag start it is always false.
            if (isDragEnded) {
                uniMapActionHandler.invokeMethod(
                    EVENT_DID_DRAG, mutableMapOf(
                        "address" to (GsonUtil.toJson(currentAddress)),
                        "isInsideBoundary" to isInCircle,
                        "confirmButtonState" to isInCircle,
                        "isPositionChanged" to isPositionChanged
                    ), null
                )
            } else {
                uniMapActionHandler.invokeMethod(
                    EVENT_BEGAN_DRAG, mutableMapOf(
                        "address" to (GsonUtil.toJson(currentAddress)),
                        "isInsideBoundary" to isInCircle,
                        "confirmButtonState" to false,
                        "isPositionChanged" to isPositionChanged
                    ), null
                )
            }
        }
    }

    /**
     * The circle is centered on the POI coordinates, not the dragged ones, and falls back to 0.0,
     * 0.0 without a POI. Inside the circle it draws the normal view, outside the red warning view.
     */
    fun drawRadiusCircle(inInCircle: Boolean, addressModel: AddressModel?) {
        addressModel?.let { editAddressModel ->
            val configLat = editAddressModel.getPoiEntity()?.lat ?: 0.0
            val configLng = editAddressModel.getPoiEntity()?.lng ?: 0.0
            if (inInCircle) {
                logicView.returnNormalView(configLat, configLng, circleRadius)
            } else {
                logicView.turnRedWarnView(configLat, configLng, circleRadius)
            }
        } ?: run {
            AppLogger.e(TAG, "handleLatestLatLng drawCircle editAddressModel is null")
        }
    }

    fun loadAddress(data: Map<String, Any>?): AddressModel? {
        // A missing "address" key parses an empty string.
        val addressModelJson = data?.get("address")?.toString() ?: ""
        val model = GsonUtil.fromJson(addressModelJson, AddressModel::class.java)
        model?.apply {
            // 显示地址信息
            centerMap(this)
            drawRadiusCircle(true, model)

            // The third argument is false only while notifyCode is NET_ERROR or FAR_AWAY.
            logicView.updateBubbleContent(
                false,
                ResourceUtils.getString(R.string.FoodC_guidance_EgNa_nVia),
                notifyCode != AddressNotifyCode.NET_ERROR.ordinal && notifyCode != AddressNotifyCode.FAR_AWAY.ordinal
            )
        }

        // Assigned after the view updates, which therefore take the parsed model directly.
        currentAddress = model
        return model
    }

    /**
     * The LOADING guard keeps one drag from sending repeated begin events; handleLatestLatLng
     * later replaces LOADING with the in-circle or out-of-circle code.
     */
    override fun startMapDragging(isInCircle: Boolean, mapCenterLatLng: LatLng) {
        // 当前已是 loading 状态则不处理
        if (notifyCode == AddressNotifyCode.LOADING.ordinal) {
            return
        }
        // 切换到 loading 状态
        notifyCode = AddressNotifyCode.LOADING.ordinal
        // 隐藏引导文案
        logicView.updateUserGuide(false)
        // 通知地图 开始拖动
        notifyMapDrag(isInCircle, mapCenterLatLng, isDragEnded = false)
    }
}
