/*
 * Small helpers of the home repo: HeaderTracker counts header answers in a row (a header that
 * fails after successes is logged with the streak it broke), ErrorReporter logs the feed's
 * internal errors by code (1: a merged status with no enumeration, 2: a feed load without recId),
 * and HomeConfigCache keeps the app config's home cache switch for the feed.
 */
package com.didi.soda.home.topgun.manager

import com.didi.soda.customer.foundation.storage.model.AppConfig
import logging.AppLogger

object HeaderTracker {

    var successInRow = 0
        private set

    fun onHeaderSuccess() {
        successInRow++
    }

    fun onHeaderFail() {
        if (successInRow > 0) {
            AppLogger.warn("HeaderTracker", "header failed after $successInRow successes in a row")
        }
        successInRow = 0
    }
}

object ErrorReporter {

    @JvmStatic
    @JvmOverloads
    fun report(code: Int, message: String? = null) {
        AppLogger.e("HomeFeedError", "code $code" + (message?.let { ", $it" } ?: ""))
    }
}

object HomeConfigCache {

    var homeCacheSwitch = 0
        private set

    fun update(appConfig: AppConfig) {
        homeCacheSwitch = appConfig.homeCacheSwitch
    }
}
