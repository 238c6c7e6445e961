/*
 * Declares the RPC endpoint that refreshes a passport login ticket by HTTP POST. Each call passes
 * through RequestMonitorInterceptor and is bounded by the connect timeout. LoginGsonFormSerializer
 * writes the request, and Gson parses the reply into RefreshTokenResp. The reply reaches the
 * caller's Callback on the main thread, so the callback may touch UI directly.
 */
package com.didi.global.fintech.membership.net.service

import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RefreshTokenResp
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.annotation.Timeout
import com.didichuxing.foundation.rpc.RpcService.Callback

@Interception(RequestMonitorInterceptor::class)
@Timeout(connectTimeout = 30000L)
interface PassportRpcService : RpcService {
    @Post
    @Deserialization(GsonDeserializer::class)
    @Path("/passport/login/v5/refreshTicket")
    @Serialization(LoginGsonFormSerializer::class)
    fun refreshToken(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("q") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<RefreshTokenResp>
    ): Any

}
