/*
 * Whether the device has a connected network.
 */
package com.didi.soda.customer.foundation.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Answers false for a null context or a missing connectivity service.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // Null network info also answers false, since null == true fails.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
