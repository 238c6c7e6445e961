/*
 * Keeps the address pin and its drag circle in step with the user's hand on the map. The gesture
 * listener records a single touch state, and the camera listener reads it. When the camera moves
 * while a finger is down, a drag starts: the pin switches to its moving look and the presenter
 * gets the new center and whether it lies inside the circle. The pin is settled again only once
 * the finger is lifted and the map is stable, whichever of the two happens last. Listeners are
 * attached in onCreate once the map is ready and are removed in clearMap.
 */
package com.didi.soda.address.drag.unimap

import circle.CircleOptions
import com.didi.common.map.BestViewer
import com.didi.common.map.listener.OnCameraChangeListener
import com.didi.common.map.model.LatLng
import com.didi.rfusion.R
import com.didi.soda.address.omega.AddressOmegaHelper
import com.didi.soda.address.widget.AddressMapPinLayout
import com.didi.soda.customer.foundation.util.ColorUtils
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import logging.AppLogger
import gesture.MapGestureListener
import bestview.BestViewModel

/**
 * Circles and bubble styling are chosen by the presenter through returnNormalView, turnRedWarnView
 * and updateBubbleContent; this class only draws what it is told.
 */
class AddressDragUniMapView : Contract.AbstractAddressDragUniMapView() {

    companion object {

        const val TAG = "AddressDragUniView"

        /**
         * The states are distinct bits (0, 1, 2, 4, and STABLE = 4 shl 1 = 8), but only one is
         * held at a time; isTouching tests them with bit masks.
         */
        const val STATE_IDLE = 0X0

        const val STATE_DOWN = 0X1

        const val STATE_DOUBLE_TAP = 0X2

        const val STATE_UP = 0X4

        const val STATE_STABLE = STATE_UP shl 1

    }

    /**
     * Last title given to updateBubbleContent, reused when the pin returns to its normal state.
     */
    private var bubbleContent: String? = null

    private var pinLayout: AddressMapPinLayout? = null

    private var state: Int = STATE_IDLE

    /**
     * True from the first camera move under a finger until the pin is dropped; it stops a single
     * drag from starting twice.
     */
    private var dragStarted: Boolean = false

    /**
     * Set in onDestroy so late camera callbacks are ignored.
     */
    private var destroyed = false

    private val gestureListener = object : MapGestureListener() {

        override fun onDoubleTap(x: Float, y: Float): Boolean {
            state = STATE_DOUBLE_TAP
            AppLogger.info("MapDragView", "onDoubleTap state:$state")
            return super.onDoubleTap(x, y)
        }

        override fun onDown(x: Float, y: Float): Boolean {
            state = STATE_DOWN
            AppLogger.info("MapDragView", "onDown state:$state")
            return super.onDown(x, y)
        }

        override fun onUp(x: Float, y: Float): Boolean {
            AppLogger.info("MapDragView", "onUp")
            // The map settled before the finger lifted, so onMapStable has already passed; this is
            // the last chance to drop the pin.
            if (state == STATE_STABLE && dragStarted) {
                refreshPin(false)
                dragStarted = false
            }
            state = STATE_UP
            return super.onUp(x, y)
        }

        override fun onMapStable() {
            AppLogger.info("MapDragView", "onMapStable")
            // Only DOWN or UP count as touching, so stability reached after a double tap or a
            // second stable event reports no new center.
            if (isTouching()) {
                // A null circle controller counts as outside the circle.
                presenter.handleLatestLatLng(
                    mMapCircleController?.contains(getMapCenterLatLng()) ?: false,
                    getMapCenterLatLng()
                )
            }
            // The finger lifted before the map settled, so the pin drops here instead of in onUp.
            if (state == STATE_UP && dragStarted) {
                refreshPin(false)
                dragStarted = false
            }
            // Becoming STABLE also stops later camera moves from starting a drag until the next
            // onDown.
            state = STATE_STABLE
        }

    }

    private val cameraListener = OnCameraChangeListener { _ ->
        if (destroyed) {
            return@OnCameraChangeListener
        }
        // A camera move only starts a drag on the first move after onDown; zooms after a double
        // tap or a settled map leave the pin alone.
        if (state == STATE_DOWN && !dragStarted) {
            dragStarted = true
            // The bubble is taken off before the moving pin is shown.
            mSodaMapView.removeTopView()
            refreshPin(true)
            presenter.startMapDragging(
                mMapCircleController?.contains(getMapCenterLatLng()) ?: false, getMapCenterLatLng()
            )
        }
    }

    /**
     * 画可拖动Pin样式的圆圈
     *
     * @param latitude  lat
     * @param longitude lng
     * @param radius    半径
     */
    private fun drawNormalCircle(latitude: Double, longitude: Double, radius: Double) {
        AddressOmegaHelper.trackDrawCircle(radius, latitude, longitude, getMapType())
        CircleOptions().run {
            // Alpha 0 leaves the fill transparent, so only the 6-wide brand-colored ring shows.
            fillColor(ColorUtils.withAlpha(0.0f, ResourceUtils.getColor(R.color.rf_color_v2_grey1_9_a4)))
            center(LatLng(latitude, longitude))
            radius(radius)
            strokeWidth(6)
            strokeColor(ColorUtils.withAlpha(1.0f, ResourceUtils.getColor(R.color.rf_color_v2_brand1_1_a100)))
            drawCircle(latitude, longitude, this@run)
        }
    }


    /**
     * 画不可拖动Pin样式的圆圈
     *
     * @param latitude  lat
     * @param longitude lng
     * @param radius    半径
     */
    private fun drawWarnCircle(latitude: Double, longitude: Double, radius: Double) {
        AddressOmegaHelper.trackDrawCircle(radius, latitude, longitude, getMapType())
        CircleOptions().run {
            fillColor(ColorUtils.withAlpha(0.0f, ResourceUtils.getColor(R.color.rf_color_v2_grey1_9_a4)))
            center(LatLng(latitude, longitude))
            radius(radius)
            strokeWidth(6)
            // The only difference from the normal circle is the red stroke, which marks a position
            // the pin may not use.
            strokeColor(ColorUtils.withAlpha(1.0f, ResourceUtils.getColor(R.color.rf_color_v2_red1_1_a100)))
            drawCircle(latitude, longitude, this@run)
        }
    }

    /**
     * 更新顶部气泡View的标题以及显示属性
     *
     * @param reload  是否需要重新添加
     * @param content 气泡中间显示的标题
     * @param enable  气泡是否为可用状态
     */
    override fun updateBubbleContent(reload: Boolean, content: String?, enable: Boolean) {
        bubbleContent = content
        // On reload the existing pin is detached and attached again at the center. No new pin is
        // created here, so this branch relies on pinLayout already existing.
        if (reload) {
            mSodaMapView.removeTopView()
            mSodaMapView.setTopViewToCenter(pinLayout)
            pinLayout?.setContent(bubbleContent)
            pinLayout?.setEnable(enable)
        } else {
            pinLayout?.apply {
                setContent(content)
                setEnable(enable)
            } ?: let {
                pinLayout = AddressMapPinLayout(context)
                mSodaMapView.removeTopView()
                mSodaMapView.setTopViewToCenter(pinLayout)
                pinLayout?.setContent(bubbleContent)
                pinLayout?.setEnable(enable)
            }
        }
    }

    /**
     * 更新标题下方的气泡提示语句
     *
     * @param show 是否显示
     */
    override fun updateUserGuide(show: Boolean) {
        pinLayout?.setUserGuideVisible(show)
    }

    override fun returnNormalView(
        latitude: Double,
        longitude: Double,
        radius: Double
    ) {
        drawNormalCircle(latitude, longitude, radius)
        pinLayout?.setNormalState(bubbleContent)
    }

    override fun turnRedWarnView(
        latitude: Double,
        longitude: Double,
        radius: Double
    ) {
        drawWarnCircle(latitude, longitude, radius)
        pinLayout?.setWarnState()
    }

    override fun startLoading() {
        // The view and its gestures stay off until stopLoading, so no drag can start while a
        // request is running.
        mSodaMapView.isEnabled = false
        mSodaMapView.setMapGestureEnable(false)
        GlobalLoadingUtil.showLoading(scopeContext, false)
    }

    override fun stopLoading() {
        mSodaMapView.isEnabled = true
        mSodaMapView.setMapGestureEnable(true)
        GlobalLoadingUtil.hideLoading()
    }

    override fun clearMap() {
        clearMapElement()
        // Undoes the registration made in onCreate's getMapAsync callback.
        mSodaMapView.mapImpl?.let {
            it.removeOnMapGestureListener(gestureListener)
            it.removeOnCameraChangeListener(cameraListener)
        }
    }

    override fun centerBestViewWithZoomLevel(
        bestViewModel: BestViewModel?, bestViewListener: BestViewer.IBestViewListener?
    ) {
        super.centerBestViewWithZoomLevel(bestViewModel, bestViewListener)
        // The 2 tags this event as coming from the drag view; the edit view sends 1. A missing
        // center is reported as 0.0, 0.0.
        AddressOmegaHelper.trackCenterBestView(
            bestViewModel?.center?.latitude ?: 0.0, bestViewModel?.center?.longitude
                ?: 0.0, 2, getMapType()
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Listeners can only be added once the map implementation exists, so registration waits
        // for the async callback.
        mSodaMapView.getMapAsync {
            mSodaMapView.mapImpl?.let {
                it.addOnMapGestureListener(gestureListener)
                it.addOnCameraChangeListener(cameraListener)
            }
            mSodaMapView.setMapGestureEnable(true)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        // A null pin means neither a drag nor a bubble update ever created one before the page
        // closed.
        if (pinLayout == null) {
            AddressOmegaHelper.trackExitWithoutPin(mSodaMapView.getMapType())
        }
    }

    private fun refreshPin(isMove: Boolean) {
        // Posting defers the pin change until the current gesture or map callback has returned.
        mSodaMapView?.post {
            updatePin(isMove)
        }
    }

    private fun updatePin(isMove: Boolean) {
        // The pin is created lazily, so the first drag can create it without a prior
        // updateBubbleContent.
        pinLayout = pinLayout ?: AddressMapPinLayout(context)
        pinLayout?.setMoveState(isMove)
        AppLogger.info("MapDragView", "updatePinWhenTouch isMove=" + isMove)
        mSodaMapView?.setTopViewToCenter(pinLayout)
    }

    private fun isTouching(): Boolean {
        // Kotlin's infix and binds tighter than !=, so each test is (state and mask) != 0; it is
        // true only for DOWN (1) and UP (4).
        return state and STATE_DOWN != 0 || state and STATE_UP != 0
    }
}
