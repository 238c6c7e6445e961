/*
 * Contract that hands BNPL repayment info to a JSONObject callback; it may throw JSONException.
 */
package com.didi.global.fintech.cashier.user.bridge

import org.json.JSONException
import org.json.JSONObject

interface IPaymentBnplBridgeHandler {

    @Throws(JSONException::class)
    fun getBnplRepayInfo(callback: (JSONObject) -> Unit)
}
