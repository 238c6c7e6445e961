/*
 * Tags every RPC request with wsgbizsource us-fintech and names UsServiceInterceptorRabbit as its
 * OkHttp counterpart.
 */
package com.didiglobal.pay.paysecure.net

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import okhttp3.Interceptor

class UsServiceInterceptor : HttpRpcInterceptor {

    override fun okInterceptor(): Class<out Interceptor> {
        return UsServiceInterceptorRabbit::class.java
    }

    /**
     * There is no header service lookup, so unlike the mx variant the tag is also added in app
     * contexts.
     */
    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse? {
        val request: HttpRpcRequest? = chain.request
        val builder = request?.newBuilder()
        builder?.addHeader("wsgbizsource", "us-fintech")

        return chain.proceed(builder?.build())
    }
}
