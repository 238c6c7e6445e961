/*
 * Hands a navigation to a destination over to a map app: Waze (com.waze) or Google Maps
 * (com.google.android.apps.maps). mode is Google Maps' travel mode (1 driving, 2 bicycling, 3
 * walking). Without the app, the destination opens in Google Maps on the web.
 */
package com.didi.soda.customer.map

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.didi.common.map.model.LatLng

object HomeBusinessBinderLogic {

    private val GOOGLE_MODES = mapOf(1 to "d", 2 to "b", 3 to "w")

    @JvmStatic
    fun openMapNavigation(pkg: String, context: Context, destination: LatLng, mode: Int) {
        val ll = "${destination.latitude},${destination.longitude}"
        val uri = if (pkg == "com.waze") {
            Uri.parse("https://waze.com/ul?ll=$ll&navigate=yes")
        } else {
            Uri.parse("google.navigation:q=$ll&mode=${GOOGLE_MODES[mode] ?: "d"}")
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val web = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$ll")
            context.startActivity(Intent(Intent.ACTION_VIEW, web).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
