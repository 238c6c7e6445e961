/*
 * Groups the data for a map view: an optional padding, a shop description and a pair of points,
 * each nullable. Nested Point holds a start and end LatLng plus an integer, and LatLng stores its
 * coordinates as strings, so callers must parse them before doing any math.
 */
package com.didi.soda.customer.foundation.rpc.entity.order

import com.didi.common.map.model.Padding
import com.didi.soda.customer.foundation.rpc.entity.IEntity

class MapNavEntity : IEntity {

    var mapPadding: Padding? = null
    var shop: Shop? = null
    var points: Point? = null

    /**
     * Integer starting at 0; it is separate from Point.from, which is a LatLng.
     */
    var from: Int? = 0

    companion object {
        private const val serialVersionUID = 4211596103434244455L
    }

    class Shop : IEntity {
        var frontPhoto: String? = null
        var shopName: String? = null
        var shopAddr: String? = null

        companion object {
            private const val serialVersionUID = 7130916304593916597L
        }
    }

    class Point : IEntity {

        var from: LatLng? = null
        var to: LatLng? = null

        var showRoute: Int? = null

        companion object {
            private const val serialVersionUID = -7817018731711565818L
        }
    }

    class LatLng : IEntity {
        var lng: String? = null
        var lat: String? = null

        companion object {
            private const val serialVersionUID = -1104125776500540109L
        }
    }
}
