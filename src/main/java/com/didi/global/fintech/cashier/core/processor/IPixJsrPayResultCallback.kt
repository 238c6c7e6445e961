/*
 * Notifies a listener that the payment status should now be polled.
 */
package com.didi.global.fintech.cashier.core.processor

interface IPixJsrPayResultCallback {
    fun onPollPayStatus()
}
