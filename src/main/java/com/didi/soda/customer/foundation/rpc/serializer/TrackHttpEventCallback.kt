/*
 * Decides whether an HTTP transaction's statistics event gets reported, filtering only two
 * endpoints and tracking everything else. For feed index requests, it may first report a
 * RequestTooLong error and suppress the event, then drop requests slower than a configured limit.
 * For order pageBatch requests, it drops those whose retry count and time both reach configured
 * limits. The companion's lastBackgroundTimestamp is shared state read by isInBackground. Any
 * exception is reported and the event is still tracked.
 */
package com.didi.soda.customer.foundation.rpc.serializer

import logging.AppLogger
import com.didi.foundation.sdk.application.ability.NetStatisticsAbility
import com.didi.soda.customer.app.AppStateHolder
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import reporting.ExceptionReporter
import didihttp.ServerCallItem
import didihttp.StatisticalContext
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

class TrackHttpEventCallback : NetStatisticsAbility.NetStatisticsAbilityCallback {

    companion object {
        /**
         * A value of -1 means unset; isInBackground treats any positive value as background
         * regardless of the queried time.
         */
        var lastBackgroundTimestamp = -1L


        fun isInBackground(timeStamp: Long): Boolean {
            // With a stored 1000, any timeStamp returns true; with the unset -1, a startTime of -1
            // gives -1 < -1, which is false.
            return timeStamp < lastBackgroundTimestamp || lastBackgroundTimestamp > 0
        }

        fun resetLastBackgroundTimestamp() {
            lastBackgroundTimestamp = -1
        }
    }

    /**
     * Returning false suppresses the event; every path not explicitly rejected, including
     * exceptions, falls through to true.
     */
    override fun shouldTrackHttpTransactionEvent(httpTransaction: StatisticalContext, logEventParams: MutableMap<String, Any>?): Boolean {
        try {
            val url = logEventParams?.get("url") as? String
            if (url != null) {
                if (url.endsWith("/feed/indexV3")) {
                    // Only checked while in the foreground; if RequestTooLong was reported, the
                    // normal event is suppressed so the request is not counted twice.
                    if (AppStateHolder.isForeground() && reportRequestTooLong(httpTransaction, logEventParams)) {
                        return false
                    }
                    // FeedIndexV3 请求耗时超过配置阈值时，不上报
                    val feedTimeLimit = CustomerApolloUtil.feedTimeLimit()
                    // The limit only applies when configured above 10000; a missing or unparseable
                    // time parses to -1 and never exceeds it.
                    if (feedTimeLimit > 10000) {
                        val time = logEventParams?.get("time")
                        val timeStr = DimenUtil.parseIntOr(time?.toString(), -1)
                        if (timeStr > feedTimeLimit) {
                            return false
                        }
                    }
                } else if (url.endsWith("/order/pageBatch")) {
                    // With no config or a non-positive limit, the request is always tracked.
                    val requestLimitConfig = CustomerApolloUtil.requestLimitConfig() ?: return true
                    if (requestLimitConfig.retryLimit <= 0 || requestLimitConfig.timeLimit <= 0) {
                        return true
                    }
                    // Both limits must be reached: with retryLimit 2 and timeLimit 3000, retry 2
                    // with time 3500 is dropped, but retry 1 with time 3500 is tracked.
                    val retry = DimenUtil.parseIntOr(logEventParams?.get("retry")?.toString(), 0)
                    val time = DimenUtil.parseIntOr(logEventParams?.get("time")?.toString(), -1)
                    if (retry >= requestLimitConfig.retryLimit && time >= requestLimitConfig.timeLimit) {
                        AppLogger.e("TrackHttpEventCallback", "do not track, retry = $retry time = $time")
                        return false
                    }
                    AppLogger.e("TrackHttpEventCallback", "do track, retry = $retry time = $time")
                }
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
        }
        return true
    }

    // 请求起始时间满足 isInBackground 且耗时超过 5000ms 时上报 RequestTooLong，返回是否已上报
    fun reportRequestTooLong(httpTransaction: StatisticalContext, logEventParams: MutableMap<String, Any>?): Boolean {
        try {
            // A non-list value makes this cast throw, which is caught, so the method returns
            // false.
            val serverCallDatas = httpTransaction.serverCallDatas as List<*>
            // Uses the start of the first server call, or -1 when there are none or the item is
            // not a ServerCallItem.
            val startTime = if (serverCallDatas.size > 0) {
                (serverCallDatas.get(0) as? ServerCallItem)?.startTimeStamp ?: -1L
            } else {
                -1L
            }
            if (!isInBackground(startTime)) return false
            val timeStr = logEventParams?.get("time")?.toString()
            val time = DimenUtil.parseIntOr(timeStr, -1)
            if (time > 5000) {
                // Absent params still go out as the text "null", because Kotlin's toString on null
                // yields that.
                ErrorTracker.track("RequestTooLong",
                        time.toString(), logEventParams?.get("conTimeStamp").toString(),
                        "${logEventParams?.get("llstate")}-${logEventParams?.get("transDGCode")}",
                        logEventParams?.get("retry").toString()
                )
                return true
            }
            return false
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
        }
        return false
    }
}
