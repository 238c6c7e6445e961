/*
 * Holds coordinates with an optional timestamp, copied from an Android Location when built from
 * one.
 */
package com.alvotia

import android.location.Location

data class EventLocation @JvmOverloads constructor(val latitude: Double, val longitude: Double, val timestamp: Long? = null){
  constructor(location: Location) : this(location.latitude, location.longitude, location.time)
}
