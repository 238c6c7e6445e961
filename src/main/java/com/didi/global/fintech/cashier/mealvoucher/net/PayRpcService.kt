/*
 * Declares the wallet call that binds or unbinds sign-document (card) information. The body is a
 * free-form map, serialized by Gson into a JSON POST body, so the keys and value types are set
 * entirely by the caller. Each call passes through CashierCommonInterceptor at the interface level
 * and CashierInterceptor at the method level. The Gson-parsed reply reaches the optional callback
 * on the main thread.
 */
package com.didi.global.fintech.cashier.mealvoucher.net

import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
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
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.RpcService.CallbackV2
import global.didi.pay.threeds.network.interceptor.CashierCommonInterceptor

/**
 * Holds the wallet-side call. Its Path is written with a leading slash, unlike the cashier
 * service's path. The callback is nullable, and the call returns Any?.
 */
@Interception(CashierCommonInterceptor::class)
interface PayRpcService : RpcService {

    /**
     * 绑定/解绑定卡信息
     */
    @Post(contentType = "application/json")
    @Path("/globalpay/walletapi/v1/updateSignDocumentInfo")
    @Interception(CashierInterceptor::class)
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun updateSignDocumentInfo(
        @BodyParameter("") bodyParams: Map<String, Any>,
        @TargetThread(ThreadType.MAIN)
        callBack: CallbackV2<CashierBaseResponse<Any>>?,
    ): Any?

}
