/*
 * Declares the RPC call that fetches the cashier's list of actual channels (the card list, per the
 * method's own comment). Every call passes through CashierCommonInterceptor, set on the interface,
 * and also through CashierInterceptor, set on the method. The request object is written as a JSON
 * POST body with Gson, and the reply is read back with Gson into a CashierBaseResponse. The
 * callback is delivered on the main thread, so it can update views directly.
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
 * Applies to every method declared in this interface. The method-level Interception then adds
 * CashierInterceptor on top of it.
 */
@Interception(CashierCommonInterceptor::class)
interface CashierRpcService : RpcService {
    /**
     * 获取卡列表接口
     */
    @Post(contentType = "application/json")
    @Path("v1/cashier/getActualChannelList")
    @Interception(CashierInterceptor::class)
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun getActualChannelList(
        @BodyParameter("") request: ActualChannelListRequest,
        @TargetThread(ThreadType.MAIN)
        callback: CallbackV2<CashierBaseResponse<ActualChannelListResp>>,
    )


}
