/*
 * Renders the full-screen order map. Markers are enlarged after the base view's onCreate sets them
 * up, and zooming centres on whichever markers are visible. The presenter's zoom actions call the
 * zoom methods. These take the best-view model from the presenter, replace its centre with the
 * centre of the visible markers' bounds, and hand it to the map view.
 */
package com.didi.soda.order.component.mapdetail

import com.didi.common.map.BestViewer
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.LatLngBounds
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.ResourceUtils

import marker.MapMarker

class OrderMapFullScreenUniMapView : Contract.AbstractOrderMapFullScreenUniMapView() {

    companion object {
        const val TAG = "OrderMapFullScreenUniMapView"
    }

    override fun onCreate() {
        super.onCreate()
        // The rider, destination and shop markers share the larger size, and the user position
        // marker gets a smaller one. Each call is null-safe, so a missing marker is skipped.
        riderMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120)
        )
        destAddressMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120)
        )
        businessMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120)
        )
        userPositionMarker?.setSize(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80)
        )
    }

    override fun doMapZoomInEvent(bestViewListener: BestViewer.IBestViewListener?) {
        val bestViewModel = presenter.getBestViewModel()
        // Without points there is nothing to fit, so the listener is told the zoom has finished
        // and the map is left unchanged.
        if (bestViewModel.points == null) {
            bestViewListener?.onFinished()
            return
        }
        bestViewModel.center = calculateMarkersCenter()
        mSodaMapView.zoomIn(bestViewModel, bestViewListener)
    }

    override fun doMapZoomOutEvent(bestViewListener: BestViewer.IBestViewListener?) {
        val bestViewModel = presenter.getBestViewModel()
        if (bestViewModel.points == null) {
            bestViewListener?.onFinished()
            return
        }
        bestViewModel.center = calculateMarkersCenter()
        mSodaMapView.zoomOut(bestViewModel, bestViewListener)

    }

    /**
     * Builds bounds from the five markers, skipping any that are null or hidden, and returns the
     * centre of those bounds.
     */
    fun calculateMarkersCenter(): LatLng {
        var builder = LatLngBounds.builder()

        val markerList = mutableListOf<MapMarker?>().apply {
            add(riderMarker)
            add(businessMarker)
            add(destAddressMarker)
            add(lineCenterLocationMarker)
            add(userPositionMarker)
        }
        markerList.forEach { mapMarker ->
            if (mapMarker?.isVisible() == true) {
                builder.include(mapMarker.getMarker().position)
            }
        }
        return builder.build().center
    }
}
