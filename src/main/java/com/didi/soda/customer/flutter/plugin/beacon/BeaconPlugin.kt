/*
 * Implements the beacon service that Flutter calls by passing each request path, with the plugin's
 * context, to the BeaconLogService found through ServiceLocator; null paths are ignored.
 */
package com.didi.soda.customer.flutter.plugin.beacon

import android.content.Context
import com.didi.rlab.uni_customer_business.business.beacon.CustomerBeaconService
import com.didi.soda.customer.flutter.FlutterBasePlugin
import com.didi.soda.customer.service.BeaconLogService
import com.didi.soda.customer.foundation.util.ServiceLocator

/**
 * The context is held for the plugin's lifetime and passed along with every logged request.
 */
class BeaconPlugin(@JvmField val context: Context) : FlutterBasePlugin(), CustomerBeaconService {

    companion object {
        const val TAG = "BeaconPlugin"
    }

    override fun logRequest(path: String?) {
        if (path != null) {
            ServiceLocator.getService(BeaconLogService::class.java).logRequest(context, path)
        }
    }
}
