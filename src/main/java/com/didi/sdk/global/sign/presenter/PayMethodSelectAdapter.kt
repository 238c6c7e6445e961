package com.didi.sdk.global.sign.presenter

import android.content.Context
import com.didi.global.fintech.cashier.base.net.CashierNet
import com.didi.global.fintech.cashier.estimate.net.CashierRpcModel
import com.didi.global.fintech.cashier.estimate.net.request.EstimatePaymentMethodRequest
import com.didi.sdk.global.DidiGlobalPayMethodListData
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Refreshes the pay-method page: asks the cashier again for the pay methods of the estimates the
 * page was opened with and tells the observer the new page data, or that the refresh failed.
 */
class PayMethodSelectAdapter(context: Context, private val scope: CoroutineScope, private val estimateList: List<JsonObject>) {

    interface AdapterDataObserver {
        fun onSuccess(param: DidiGlobalPayMethodListData.PayMethodListParam?)
        fun onFinished()
        fun onFailed()
    }

    private val cashierRequest = CashierRpcModel(context.applicationContext)
    private var observer: AdapterDataObserver? = null

    fun setObserver(observer: AdapterDataObserver?) {
        this.observer = observer
    }

    fun refreshPayMethodList(entrance: DidiGlobalPayMethodListData.Entrance?) {
        scope.launch {
            val resp = CashierNet.withContext(scope, {
                cashierRequest.getEstimatePaymentMethod(EstimatePaymentMethodRequest(estimateList))
            })
            val data = resp?.data?.get("estimate_payment_method")
            if (resp?.errno == "0" && data != null && data.isJsonObject) {
                observer?.onSuccess(DidiGlobalPayMethodListData.PayMethodListParam(entrance, data.asJsonObject))
            } else {
                observer?.onFailed()
            }
            observer?.onFinished()
        }
    }
}
