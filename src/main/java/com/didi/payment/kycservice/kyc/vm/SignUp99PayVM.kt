/*
 * Reports whether device location is switched on, asking LocationManager on Android P and later
 * and reading the LOCATION_MODE secure setting on older versions.
 */
package com.didi.payment.kycservice.kyc.vm

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

fun isLocationServiceEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    return if (locationManager == null) {
        // When there is no location service to query, the check counts location as enabled rather
        // than off.
        true
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            try {
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                true
            }
        }
    }
}
