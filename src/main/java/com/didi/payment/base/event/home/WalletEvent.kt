/*
 * Declares a listener that receives wallet events, each identified by a string key.
 */
package com.didi.payment.base.event.home

interface WalletEvent {

    /**
     * callback event
     */
    fun onWalletEvent(key: String)
}
