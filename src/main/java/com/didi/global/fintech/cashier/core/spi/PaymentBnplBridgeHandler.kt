/*
 * Reports the current BNPL period type and installment count from BnplManager as a JSON object
 * passed to the callback.
 */
package com.didi.global.fintech.cashier.core.spi

import com.didi.global.fintech.cashier.model.mgr.BnplManager
import com.didi.global.fintech.cashier.user.bridge.IPaymentBnplBridgeHandler
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import org.json.JSONException
import org.json.JSONObject

@ServiceProvider(value = [IPaymentBnplBridgeHandler::class], alias = "bnpl")
class PaymentBnplBridgeHandler : IPaymentBnplBridgeHandler {
    @Throws(JSONException::class)
    override fun getBnplRepayInfo(callback: (JSONObject) -> Unit) {
        // Absent items become empty strings, so both keys are always present, and the callback
        // runs synchronously before the method returns.
        val periodType = BnplManager.periodItem?.periodType ?: ""
        val periodNumber = BnplManager.detailItem?.installmentDetailNumber ?: ""
        val obj = JSONObject()
        obj.put("periodType", periodType)
        obj.put("periodNumber", periodNumber)
        callback(obj)
    }
}
