package com.didi.soda.customer.foundation.rpc.prefetch

import logging.AppLogger

/**
 * The prefetch log: one line per prefetch result under the tag "PreFetch".
 */
object PreFetchLogger {
    fun log(message: String) {
        AppLogger.info("PreFetch", message)
    }
}
