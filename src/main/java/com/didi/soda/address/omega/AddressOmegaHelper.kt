/*
 * Tracking of the address map pages: where a best view centred, which delivery circle was drawn,
 * and a page left before any pin was shown. mapType is the map vendor the page drew with.
 */
package com.didi.soda.address.omega

import com.didi.soda.customer.foundation.tracker.OmegaTracker

object AddressOmegaHelper {

    /** scene: 1 the address edit map, 2 the address drag map. */
    @JvmStatic
    fun trackCenterBestView(lat: Double, lng: Double, scene: Int, mapType: Int) {
        OmegaTracker.Builder.create("sailing_c_x_address_map_best_view")
            .addEventParam("lat", lat)
            .addEventParam("lng", lng)
            .addEventParam("scene", scene)
            .addEventParam("map_type", mapType)
            .build()
            .track()
    }

    @JvmStatic
    fun trackDrawCircle(radius: Double, lat: Double, lng: Double, mapType: Int) {
        OmegaTracker.Builder.create("sailing_c_x_address_map_draw_circle")
            .addEventParam("radius", radius)
            .addEventParam("lat", lat)
            .addEventParam("lng", lng)
            .addEventParam("map_type", mapType)
            .build()
            .track()
    }

    @JvmStatic
    fun trackExitWithoutPin(mapType: Int) {
        OmegaTracker.Builder.create("sailing_c_x_address_map_exit_without_pin")
            .addEventParam("map_type", mapType)
            .build()
            .track()
    }
}
