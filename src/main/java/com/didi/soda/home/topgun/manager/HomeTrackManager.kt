/*
 * The home's action log: an action (e.g. onBusinessClick) with its kind prefix (e.g. "c-act|")
 * and its parameters, one log line each.
 */
package com.didi.soda.home.topgun.manager

import com.didi.soda.customer.foundation.util.GsonUtil
import logging.AppLogger

object HomeTrackManager {

    private const val TAG = "HomeTrackManager"

    @JvmStatic
    fun track(action: String, prefix: String, params: Map<String, Any?>) {
        AppLogger.info(TAG, prefix + action + " " + GsonUtil.toJson(params))
    }
}
