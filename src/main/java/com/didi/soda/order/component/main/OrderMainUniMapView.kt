/*
 * Map view that adds one click listener in onCreate and removes that same instance in onDestroy.
 * The listener filters taps through the activity and fast-click checks, then hands the rest to the
 * presenter, which relays them onward. Markers are resized right after the listener is added.
 */
package com.didi.soda.order.component.main

import com.didi.common.map.listener.OnMapClickListener
import com.didi.common.map.model.LatLng
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.ResourceUtils
import logging.AppLogger

class OrderMainUniMapView : Contract.AbstractOrderMainUniMapView() {

    companion object {
        const val TAG = "OrderMainUniMapView"
    }

    override fun onCreate() {
        super.onCreate()
        mSodaMapView?.mapImpl?.addOnMapClickListener(mapClickListener)
        updateMarkerSizes()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSodaMapView?.mapImpl?.removeOnMapClickListener(mapClickListener)
    }

    /**
     * Rider, destination and business markers get the 98 dimension and the user-position marker
     * gets the 80 dimension, each used for both width and height. Any marker that is null is
     * skipped.
     */
    fun updateMarkerSizes() {
        riderMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_98),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_98)
        )
        destAddressMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_98),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_98)
        )
        businessMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_98),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_98)
        )
        userPositionMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80)
        )
    }

    /**
     * Held in a field so that onDestroy removes exactly the object that onCreate added.
     */
    @JvmField
    val mapClickListener: OnMapClickListener = object : OnMapClickListener {
        override fun onMapClick(latLng: LatLng?) {
            // Taps are dropped while the live handler is inactive, and rapid repeat taps are
            // dropped by ClickUtils. Only the surviving taps reach the presenter.
            if (!scopeContext.liveHandler.isActive) return
            if (ClickUtils.isFastClick()) {
                return
            }
            AppLogger.info(TAG, "onMapClick start--------")
            // The start and end logs are written either way; only the call to the presenter is
            // skipped when the scope is destroyed.
            if (scopeContext?.liveHandler?.isDestroyed == true) {
                AppLogger.warn(TAG, "onMapClick scopeContext is destroyed--------")
            } else {
                presenter?.onMapSingleTap()
            }
            AppLogger.info(TAG, "onMapClick end--------")
        }
    }
}
