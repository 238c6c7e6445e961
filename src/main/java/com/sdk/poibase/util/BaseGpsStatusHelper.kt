/*
 * Tells listeners of the GPS engine's status (first fix, satellites, started, stopped) through the
 * location manager, in the way the platform version offers.
 */
package com.sdk.poibase.util

import android.location.GpsSatellite
import android.location.LocationManager

abstract class BaseGpsStatusHelper(protected val locationManager: LocationManager) {

    interface IGpsStatusChanged {
        fun onFirstFix()

        fun onSatelliteStatusChanged(satellites: List<GpsSatellite>)

        fun onStarted()

        fun onStopped()
    }

    abstract fun registerGpsStatusListener(listener: IGpsStatusChanged)

    abstract fun unRegisterGpsStatusListener(listener: IGpsStatusChanged)
}
