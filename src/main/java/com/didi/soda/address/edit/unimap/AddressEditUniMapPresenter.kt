/*
 * Turns plugin calls carrying an address JSON and top and bottom insets in dp into a camera move.
 * The address's point is centered inside those insets, and the pin view is shown over it. The last
 * valid insets are remembered, so later calls may leave them out.
 */
package com.didi.soda.address.edit.unimap

import pluginargs.PluginArgs
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.soda.address.model.AddressModel
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.util.GsonUtil
import bestview.BestViewModel

class AddressEditUniMapPresenter : Contract.AbstractAddressEditUniMapPresenter() {

    companion object {
        const val TAG = "AddressEditUniMapPresenter"

        const val UPDATE_MAP_ACTION = "updateMap"
    }

    /**
     * Last top inset in dp. It starts at 0 and is reused whenever a call has no parsable "top".
     */
    private var topPadding = 0.0f

    private var bottomPadding = 0.0f

    private fun centerModelWithPadding(
        addressModel: AddressModel?, paddingTop: Int, paddingBottom: Int
    ) {
        addressModel?.let {
            // A latitude that is null or exactly 0.0 falls back to the POI latitude, then to 0.0.
            // The longitude below works the same way.
            val lat = it.latitude()?.toDouble()?.takeIf { value -> value != 0.0 } ?: it.poi()?.lat ?: 0.0
            val lng = it.longitude()?.toDouble()?.takeIf { value -> value != 0.0 } ?: it.poi()?.lng ?: 0.0
            val latLng = LatLng(lat, lng)
            val model = BestViewModel().apply {
                // Only vertical padding is set, so the point is centered between the top and
                // bottom bars and stays horizontally centered.
                padding = Padding(0, paddingTop, 0, paddingBottom)
                points.add(latLng)
            }
            logicView.centerBestView(model, null)
        }
    }

    override fun callPlugin(
        pageId: String?,
        action: String?,
        params: Map<String, Any>?,
        resultListener: OnPluginResultListener?,
    ) {
        if (isDestroyed) return
        // The action name carries the page id as a suffix; for pageId "p1" the accepted actions
        // are "updateMapp1" and "onCreatep1".
        if (action == UPDATE_MAP_ACTION + pageId || action == "onCreate" + pageId) {
            params?.let {
                try {
                    val pluginArgs = PluginArgs()
                    pluginArgs.address = GsonUtil.fromJson(
                        params["address"] as String? ?: "", AddressModel::class.java
                    )
                    // Either a number or a numeric string is accepted, through toString; 120 or
                    // "120" becomes 120f. A missing or non-numeric value keeps the previous inset.
                    params["top"]?.toString()?.toDoubleOrNull()?.toFloat()?.let { top ->
                        pluginArgs.top = top
                        topPadding = top
                    } ?: let {
                        pluginArgs.top = topPadding
                    }
                    params["bottom"]?.toString()?.toDoubleOrNull()?.toFloat()?.let { bottom ->
                        pluginArgs.bottom = bottom
                        bottomPadding = bottom
                    } ?: let {
                        pluginArgs.bottom = bottomPadding
                    }
                    // Insets arrive in dp and are converted to pixels before they are used as map
                    // padding.
                    centerModelWithPadding(
                        pluginArgs.address,
                        DisplayUtils.dp2px(context, pluginArgs.top),
                        DisplayUtils.dp2px(context, pluginArgs.bottom)
                    )
                    logicView.drawOrUpdateBarView()
                } catch (exception: Exception) {
                    // Any parse or map failure is logged and the call is dropped; an inset stored
                    // before the failure is kept.
                    LogErrorHelper.logException(TAG, exception)
                }
            }

        }
    }

}
