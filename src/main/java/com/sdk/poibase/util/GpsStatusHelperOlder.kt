/*
 * Wraps each IGpsStatusChanged callback in a legacy GpsStatus.Listener that forwards the four GPS
 * events, and keeps a map from callback to wrapper so that exactly that wrapper can later be
 * removed from the LocationManager.
 */
package com.sdk.poibase.util

import android.annotation.SuppressLint
import android.location.GpsStatus
import android.location.LocationManager

import java.util.HashMap

class GpsStatusHelperOlder(locationManager: LocationManager) : BaseGpsStatusHelper(locationManager) {
    private val gpsListenerMap = HashMap<BaseGpsStatusHelper.IGpsStatusChanged, GpsStatus.Listener?>()

    @SuppressLint("MissingPermission")
    override fun registerGpsStatusListener(listener: BaseGpsStatusHelper.IGpsStatusChanged) {
        // A callback that is already in the map is not wrapped or added a second time.
        if (!gpsListenerMap.containsKey(listener)) {
            val gpsListener = GpsStatus.Listener { event ->
                when (event) {
                    GpsStatus.GPS_EVENT_FIRST_FIX -> listener.onFirstFix()
                    // Satellite details are not read here, so callers always receive an empty
                    // list.
                    GpsStatus.GPS_EVENT_SATELLITE_STATUS -> listener.onSatelliteStatusChanged(emptyList())
                    GpsStatus.GPS_EVENT_STARTED -> listener.onStarted()
                    GpsStatus.GPS_EVENT_STOPPED -> listener.onStopped()
                }
            }
            // The wrapper is stored only when the manager accepts it, so a failed add leaves
            // nothing to remove later.
            if (locationManager.addGpsStatusListener(gpsListener)) {
                gpsListenerMap[listener] = gpsListener
            }
        }
    }

    override fun unRegisterGpsStatusListener(listener: BaseGpsStatusHelper.IGpsStatusChanged) {
        gpsListenerMap[listener]?.let {
            locationManager.removeGpsStatusListener(it)
        }
        // The entry is dropped even when no wrapper was found, which lets the same callback
        // register again.
        gpsListenerMap.remove(listener)
    }
}
