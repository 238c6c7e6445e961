/*
 * Draws the shop and user positions and an optional walking route on the map, then fits the camera
 * to them. Markers are created once the map is ready in onCreate; showShopAndUserNavigation places
 * them, sets the shop info window, and either draws the route first or centers right away.
 * drawRouteLine keeps one line manager keyed by its end points, which onPause hides and a later
 * call with the same points shows again. Centering reveals the markers and info window only after
 * the camera move finishes.
 */
package com.didi.soda.business.component.route

import bestview.BestViewModel
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.common.map.BestViewer
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.go_design.R
import com.didi.map.global.component.line.component.LineCallback
import com.didi.map.global.component.line.component.LineStyleParam
import com.didi.map.global.component.line.pax.commonline.CommonLineParam
import com.didi.map.sdk.proto.driver_gl.TravelMode
import com.didi.soda.customer.foundation.rpc.entity.order.MapNavEntity
import com.didi.soda.customer.map.CustomerCommonLineManager
import com.didichuxing.routesearchsdk.CallFrom
import logging.AppLogger
import mapmarker.PointMarker

class ShopMapRouteNavigationView : Contract.AbstractShopRouteNavigationMapView() {
    private companion object {
        const val TAG = "ShopMapRouteNavigationView"
    }

    /**
     * Created asynchronously in onCreate; until the map is ready they are null and every call on
     * them is skipped.
     */
    private var startPointMarker: PointMarker? = null
    private var endPointMarker: PointMarker? = null
    private var routeLineManager: CustomerCommonLineManager? = null
    private var mapNavEntity: MapNavEntity? = null
    /**
     * End points of the current route line, compared in drawRouteLine to decide whether the
     * manager can be reused.
     */
    private var routeStart: LatLng? = null
    private var routeEnd: LatLng? = null

    override fun onCreate() {
        super.onCreate()
        mSodaMapView.getMapAsync {
            mSodaMapView.prepareMap()
            startPointMarker = PointMarker(context, mSodaMapView.mapImpl)
            endPointMarker = PointMarker(context, mSodaMapView.mapImpl)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        startPointMarker?.destroy()
        endPointMarker?.destroy()
        routeLineManager?.release()
    }

    override fun onPause() {
        super.onPause()
        routeLineManager?.setLineVisible(false)
    }

    override fun showShopAndUserNavigation(mapNavEntity: MapNavEntity?) {
        this.mapNavEntity = mapNavEntity
        mapNavEntity?.apply {
            // Unparsable or missing coordinates fall back to 0.0 instead of failing.
            val start = LatLng(this.points?.from?.lat?.toDoubleOrNull() ?: 0.0,
                    this.points?.from?.lng?.toDoubleOrNull() ?: 0.0)
            val end = LatLng(this.points?.to?.lat?.toDoubleOrNull() ?: 0.0,
                    this.points?.to?.lng?.toDoubleOrNull() ?: 0.0)
            startPointMarker?.setPosition(start)
            endPointMarker?.setPosition(end)
            // False when the end marker does not exist yet, which later keeps the info window
            // hidden.
            val showInfoWindow = endPointMarker?.setShopInfoWindow(shop?.shopName, shop?.frontPhoto,
                    presenter.showShopEntrance(mapNavEntity)) {
                presenter.goToShopPage(mapNavEntity)
            } ?: false
            // With a route, centering waits until the line is drawn so its elements exist for the
            // fitted view; otherwise it runs at once.
            if (this.points?.showRoute == 1) {
                drawRouteLine(start, end, object : LineCallback {
                    override fun onLineDrawFinished() {
                        super.onLineDrawFinished()
                        centerMapOnRoute(showInfoWindow, this@apply)
                    }
                })
            } else {
                centerMapOnRoute(showInfoWindow, this)
            }
        }
    }

    private fun drawRouteLine(start: LatLng, end: LatLng, onLineDrawStatusListener: LineCallback?) {
        var polylineStyle = LineStyleParam(null, resources.getColor(R.color.go_alias_color_background_safe),
                4)
        AppLogger.e(TAG, "drawableMapRoute start=$start,end=$end")
        polylineStyle.setDottedLine(false)
        var routeLineParams = CommonLineParam().apply {
            setStartPoint(LatLng(start))
            setEndPoint(LatLng(end))
            setWayPoints(arrayListOf())
            setCallFrom(CallFrom.ORDERROUTEAPI_BUBBLE_WAYPOINT)
            setTravelMode(TravelMode.WALKING)
            setLineStyle(polylineStyle)
        }
        // The first call creates the manager and requests a walking route. Later calls with the same
        // points reuse it, show the existing line and fire the callback at once without a new request.
        // LatLng has no equals, so the points are compared by their coordinates.
        if (this.routeLineManager != null && (start.latitude != routeStart?.latitude || start.longitude != routeStart?.longitude
                        || end.latitude != routeEnd?.latitude || end.longitude != routeEnd?.longitude)) {
            // A manager for other points is released and dropped so the branch below builds a
            // fresh one and requests a new route.
            routeLineManager?.release()
            routeLineManager = null
        }
        routeStart = start
        routeEnd = end
        if (this.routeLineManager == null) {
            routeLineManager = CustomerCommonLineManager(context, mSodaMapView.map, routeLineParams).apply {
                setLineCallback(onLineDrawStatusListener)
                requestRoute()
            }
        } else {
            routeLineManager?.setLineVisible(true)
            // No request runs on this path, so the callback is fired here to let centering
            // continue.
            onLineDrawStatusListener?.onLineDrawFinished()
        }
    }

    private fun centerMapOnRoute(needShowInfoWindow: Boolean, mapNavEntity: MapNavEntity) {
        val bestViewerModel = BestViewModel().apply {
            // Payload padding is in dp and converted to pixels; a missing mapPadding gives 0 on
            // all sides.
            padding = Padding(DisplayUtils.dip2px(context, (mapNavEntity.mapPadding?.left ?: 0).toFloat()),
                    DisplayUtils.dip2px(context, (mapNavEntity.mapPadding?.top ?: 0).toFloat()),
                    DisplayUtils.dip2px(context, (mapNavEntity.mapPadding?.right ?: 0).toFloat()),
                    DisplayUtils.dip2px(context, (mapNavEntity.mapPadding?.bottom ?: 0).toFloat()))
            elements.add(startPointMarker?.getMapElement())
            elements.add(endPointMarker?.getMapElement())
            // Without a manager an empty list is added, so only the markers are fitted.
            elements.addAll(routeLineManager?.getMapElements() ?: arrayListOf())
        }
        centerBestViewWithMapElement(bestViewerModel, false, object : BestViewer.IBestViewListener {
            override fun onFinished() {
                // The camera callback can arrive after the page is destroyed, when onDestroy has
                // already destroyed the markers, so it stops here.
                if (scopeContext.liveHandler.isDestroyed) {
                    return
                }
                // Markers are revealed only after the camera settles.
                startPointMarker?.setVisible(true)
                endPointMarker?.setVisible(true)
                if (needShowInfoWindow) {
                    endPointMarker?.let {
                        // The exposure event is tracked only when an info window was actually set
                        // and shown.
                        if (it.hasInfoWindow()) {
                            it.showInfoWindow()
                            presenter.trackShopMapRouteNavigationMarker(mapNavEntity)
                        }
                    }
                }
            }
        })
    }
}
