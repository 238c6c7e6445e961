package com.didi.soda.customer.foundation.rpc.prefetch

import logging.Logger2

/**
 * The prefetch log: one line per prefetch result under the tag "PreFetch".
 */
object PreFetchLogger {
    fun log(message: String) {
        Logger2.info("PreFetch", message)
    }
}
