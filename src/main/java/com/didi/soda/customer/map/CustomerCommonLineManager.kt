/*
 * Requests a route between the start and end points of lineParam through a NormalRoute and, when a
 * result arrives, draws its first geometry as a LineComponent on the map. Each requestRoute call
 * destroys and replaces both the previous NormalRoute and the previous line, so the manager holds
 * at most one of each. The click listener and callback are attached only when a line is created,
 * so they must be set before the route result arrives to apply to that line. release drops all of
 * this state.
 */
package com.didi.soda.customer.map

import android.content.Context
import com.didi.common.map.Map
import com.didi.common.map.internal.IMapElement
import com.didi.sdk.util.collection.CollectionUtil
import com.didi.map.global.component.line.component.CompLineFactory
import com.didi.map.global.component.line.component.LineCallback
import com.didi.map.global.component.line.component.LineClickListener
import com.didi.map.global.component.line.component.LineComponent
import com.didi.map.global.component.line.component.LineStyleParam
import com.didi.map.global.component.line.component.traffic.TrafficData
import com.didi.map.global.component.line.data.RouteResultCallback
import com.didi.map.global.component.line.pax.commonline.CommonLineParam
import routedata.RouteLineRequest
import routedata.RouteResult
import logging.AppLogger
import geo.GeoUtil

class CustomerCommonLineManager(private val context: Context, private val map: Map, private val lineParam: CommonLineParam) {
    /**
     * Applied only when a line is created; setting it later leaves the current line without it
     * until the next route result.
     */
    private var lineClickListener: LineClickListener? = null
    /**
     * Requester for the latest requestRoute call; replaced on every call and cleared by release.
     */
    private var normalRoute: NormalRoute? = null
    /**
     * Line drawn from the most recent non-empty route result; null before the first such result
     * and after release.
     */
    private var lineComponent: LineComponent? = null
    private var lineCallback: LineCallback? = null
    private val TAG = "CustomerCommonLineManager"

    fun requestRoute() {
        if (context == null || map == null || lineParam == null) {
            AppLogger.info(TAG, "line params is null")
            return
        }

        // These checks match buildRouteRequest's own, so the request built below is not null once
        // they pass.
        if (lineParam.getLineStyle() == null || lineParam.getStartPoint() == null || lineParam.getEndPoint() == null || lineParam.getCityId() == null) {
            AppLogger.info(TAG, "other params is null")
            return
        }


        // The earlier requester is destroyed before a new one is created, so each call keeps a
        // single NormalRoute.
        normalRoute?.destroy()
        normalRoute = NormalRoute().also {
            it.create(context)
        }
        normalRoute?.route(buildRouteRequest(), object : RouteResultCallback {
            override fun onGetRouteResult(response: RouteResult?) {
                response?.let {
                    val routePlan = it.routePlan
                    val lineStyle = lineParam.getLineStyle()
                    // Only the first geometry is drawn; an empty list leaves any line already on
                    // the map unchanged.
                    if (!CollectionUtil.isEmpty(routePlan.routeGeos)) {
                        val latLngs = routePlan.routeGeos[0]
                        val latLngArray = GeoUtil.toLatLngList(latLngs)
                        lineStyle?.setRoutePoints(latLngArray)
                        // The old line is destroyed before the new one is created, so this manager
                        // shows one line at a time.
                        lineComponent?.destroy()
                        // No traffic data is passed, so createLine takes its LINE_COMMON branch.
                        lineComponent = createLine(null, lineStyle)
                        lineCallback?.let {
                            lineComponent?.setCallback(it)
                        }
                        lineClickListener?.let {
                            lineComponent?.setClickListener(lineClickListener)
                        }
                        // Started only after the callback and click listener have been attached.
                        lineComponent?.start()
                    }
                }
            }

            override fun onGetRouteResultError(errorMsg: String?) {
            }

        })


    }

    /**
     * Clears the listener and callback first so a fresh line created later does not reuse them,
     * then destroys the requester and line.
     */
    fun release() {
        lineCallback = null
        lineClickListener = null
        normalRoute?.destroy()
        normalRoute = null
        lineComponent?.destroy()
        lineComponent = null
    }

    /**
     * Null until a route result has produced a line.
     */
    fun getMapElements(): List<IMapElement>? {
        return lineComponent?.mapElements
    }

    /**
     * A non-empty traffic list selects LINE_TRAFFIC and turns traffic on in the style; null or
     * empty selects LINE_COMMON with common disabled. The style object is changed in place, so the
     * flags stay on lineParam's style for later calls.
     */
    private fun createLine(trafficLine: List<TrafficData>?, lineStyle: LineStyleParam?): LineComponent? {
        val type: CompLineFactory.LineType
        if (!CollectionUtil.isEmpty(trafficLine)) {
            type = CompLineFactory.LineType.LINE_TRAFFIC
            AppLogger.info(TAG, "getTrafficLine")
            lineStyle?.setTrafficData(trafficLine)
            lineStyle?.setTrafficEnabled(true)
        } else {
            type = CompLineFactory.LineType.LINE_COMMON
            AppLogger.info(TAG, "getNormalLine")
            lineStyle?.setCommonEnabled(false)
        }
        return CompLineFactory.create(type, map, context, lineStyle)
    }

    /**
     * Returns null when any required field is missing; waypoints are copied only when the list is
     * non-empty.
     */
    fun buildRouteRequest(): RouteLineRequest? {
        if (lineParam == null || lineParam.getLineStyle() == null || lineParam.getStartPoint() == null || lineParam.getEndPoint() == null || lineParam.getCityId() == null) {
            AppLogger.info(TAG, "request params is null")
            return null
        }
        val request = RouteLineRequest(lineParam.getCityId(), "392", lineParam.getStartPoint(), lineParam.getEndPoint(), lineParam.getPassengerId())
        if (lineParam.getWaypoints() != null && !CollectionUtil.isEmpty(lineParam.getWaypoints())) {
            request.setWaypoints(lineParam.getWaypoints())
        }
        return request
    }

    fun setLineClickListener(onLineClickListener: LineClickListener?) {
        lineClickListener = onLineClickListener
    }

    /**
     * Has no effect until a line exists.
     */
    fun setLineVisible(isShow: Boolean) {
        lineComponent?.setVisible(isShow)
    }

    fun setLineCallback(lineCallback: LineCallback?) {
        this.lineCallback = lineCallback
    }

}
