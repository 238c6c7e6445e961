/*
 * Sends a card's document update to the pay RPC service, merging the shared HTTP base parameters
 * with the call's own fields into one body map.
 */
package com.didi.global.fintech.cashier.mealvoucher.net

import android.content.Context

import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory

class PayNetwork(val context: Context) {

    private val GLOBAL_HOST = "https://pay.example"

    /**
     * Built eagerly when PayNetwork is constructed.
     */
    private val service = RpcServiceFactory(context).newRpcService(PayRpcService::class.java, GLOBAL_HOST)

    private fun getBaseParams(): Map<String, Any> {
        return PayBaseParamUtil.getHttpBaseParams(context)
    }

    fun updateCpf(
        cardIndex: String, documentNumber: String, encryptKey: String,
        callBack: RpcService.CallbackV2<CashierBaseResponse<Any>>) {
        // Base parameters are added first, so a base key named cardIndex, documentNumber or
        // encrypt_key would be overwritten by the values put after it.
        val bodyParams = LinkedHashMap<String, Any>()
        bodyParams.putAll(getBaseParams())
        bodyParams.put("cardIndex", cardIndex)
        bodyParams.put("documentNumber", documentNumber)
        bodyParams.put("encrypt_key", encryptKey)
        service.updateSignDocumentInfo(bodyParams, callBack)
    }
}
