package com.didi.global.fintech.cashier.estimate.net

import com.didi.global.fintech.cashier.estimate.model.EstimatePaymentMethodResp
import com.didi.global.fintech.cashier.estimate.net.request.EstimatePaymentMethodRequest
import com.didi.global.fintech.cashier.network.CashierInterceptor
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.Serialization

import global.didi.pay.threeds.network.interceptor.CashierCommonInterceptor

/**
 * cashier_hulk
 */
@Interception(value = [CashierCommonInterceptor::class])
internal interface CashierRpcService: RpcService {

    //出行前预估页
    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/hulk/outer/estimate/getEstimatePaymentMethod")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Interception(value = [CashierInterceptor::class])
    fun getEstimatePaymentMethod(@BodyParameter("") request: EstimatePaymentMethodRequest): EstimatePaymentMethodResp?

}
