/*
 * Immutable event carrying a single status code: 1 for success, 0 for fail.
 */
package com.didi.payment.base.eventbus.event

data class PixJsrPayFidoResultEvent(val status: Int) {
    companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_FAIL = 0
    }
}
