/*
 * Wraps a lazily built RPC service so callers can fetch estimated payment methods, returning the
 * service's response or null.
 */
package com.didi.global.fintech.cashier.estimate.net

import android.content.Context
import com.didi.global.fintech.cashier.estimate.model.EstimatePaymentMethodResp
import com.didi.global.fintech.cashier.estimate.net.request.EstimatePaymentMethodRequest
import com.didichuxing.foundation.rpc.RpcServiceFactory

class CashierRpcModel(val context: Context){

    /**
     * Built on first use, so the Context is only used when the first request is made; later calls
     * reuse this same service instance.
     */
    private val cashierRpcService by lazy {
        RpcServiceFactory(context).newRpcService(
            CashierRpcService::class.java,
            "https://cashier.example"
            )
    }

    /**
     * Passes the request straight through; a null result comes from the service call and is
     * returned unchanged.
     */
    fun getEstimatePaymentMethod(request: EstimatePaymentMethodRequest): EstimatePaymentMethodResp? {
        return cashierRpcService.getEstimatePaymentMethod(request)
    }
}
