/*
 * Declares the RPC interface for the marketing activity counter endpoint, which MxMarketingCounter
 * builds through RpcServiceFactory. Its one method posts a Gson-serialized JSON body, sends the
 * query map as query parameters and reports through the given callback. Every request passes
 * through RequestMonitorInterceptor.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.Timeout
import com.didichuxing.foundation.rpc.RpcService.Callback

/**
 * 30 * 1000 gives 30000; only the connect timeout is set here.
 */
@Timeout(connectTimeout = 30 * 1000)
@Interception(RequestMonitorInterceptor::class)
interface MxMarketingService : RpcService {

    @Path("/api/v0/marketing/activity/counter")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun counter(@QueryParameter("") query: Map<String, Any?>,
                @BodyParameter("") body: Map<String, Any?>?,
                callBack: Callback<Any>?): Any?

}
