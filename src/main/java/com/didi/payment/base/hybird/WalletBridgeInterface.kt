/*
 * Declares a bridge call that takes optional JSON parameters and reports a WalletCafResult through
 * a callback.
 */
package com.didi.payment.base.hybird

import org.json.JSONObject

interface WalletBridgeInterface {
    fun bridgeFun(params: JSONObject?, callbackFunction: (WalletCafResult) -> Unit)
}
