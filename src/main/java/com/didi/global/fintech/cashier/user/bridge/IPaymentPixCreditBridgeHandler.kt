/*
 * Bridge contract for Pix credit calls that take an optional view-model store owner, answer
 * through a JSONObject callback and may throw JSONException.
 */
package com.didi.global.fintech.cashier.user.bridge

import androidx.lifecycle.ViewModelStoreOwner
import org.json.JSONException
import org.json.JSONObject

interface IPaymentPixCreditBridgeHandler {

    @Throws(JSONException::class)
    fun getInstallmentNumber(storeOwner: ViewModelStoreOwner?, callback: (JSONObject) -> Unit)
    @Throws(JSONException::class)
    fun setFirstRepayDay(storeOwner: ViewModelStoreOwner?, jsonObject: JSONObject?, callback: (JSONObject) -> Unit)
}
