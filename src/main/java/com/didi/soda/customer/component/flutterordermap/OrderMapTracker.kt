/*
 * Technical tracking of the order map: a redraw skipped while the rider was moving (with why), and
 * the rider's arrival drawn (the bubble's title, the distance in metres between the rider and the
 * delivery address, and any extra parameters).
 */
package com.didi.soda.customer.component.flutterordermap

import com.didi.global.map.animation.transition.util.SphericalUtil
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import marker.DestAddressMarker
import marker.RiderMarker

class OrderMapTracker {

    companion object {

        fun reportSkip(isMainMap: Boolean, reason: String) {
            OmegaTracker.Builder.create("tech_sailing_c_order_map_skip")
                    .addEventParam("is_main_map", if (isMainMap) 1 else 0)
                    .addEventParam("reason", reason)
                    .build().track()
        }

        fun reportArrive(isMainMap: Boolean, bubble: OrderMapPluginEntity.Bubble?, rider: RiderMarker?,
                         dest: DestAddressMarker?, extra: Map<String, Any>?) {
            val from = rider?.marker?.position
            val to = dest?.marker?.position
            val builder = OmegaTracker.Builder.create("tech_sailing_c_order_map_arrive")
                    .addEventParam("is_main_map", if (isMainMap) 1 else 0)
                    .addEventParam("bubble", bubble?.title ?: "")
                    .addEventParam("distance", if (from != null && to != null) SphericalUtil.computeDistanceBetween(from, to).toInt() else -1)
            extra?.forEach { (k, v) -> builder.addEventParam(k, v) }
            builder.build().track()
        }
    }
}
