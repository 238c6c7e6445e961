/*
 * Adds shared fintech headers and the mx-fintech source tag to RPC requests. When the header
 * service reports an app context, requests pass through unchanged. okInterceptor names the OkHttp
 * counterpart.
 */
package com.didiglobal.pay.paysecure.net

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.service.http.HttpHeaderService
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import okhttp3.Interceptor

/**
 * MX 业务拦截器
 * 添加必要的 HTTP 头信息
 */
class MxServiceInterceptor : HttpRpcInterceptor {


    override fun okInterceptor(): Class<out Interceptor> {
        return MxServiceInterceptorRabbit::class.java
    }

    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse? {
        val httpHeaderService = DRouter.build(HttpHeaderService::class.java).getService()
        val request = chain.request
        // A missing service does not short-circuit: the request still gets wsgbizsource, but no
        // service headers.
        if(httpHeaderService != null&&httpHeaderService.isApp){
            return chain.proceed(request)
        }
        val headerKeyList = request.headers.map { it.name }
        val builder = request.newBuilder()
        httpHeaderService?.header?.forEach {
            // Headers already on the request win, so the service's value for an existing name is
            // never added.
            if (!headerKeyList.contains(it.key)) {
                builder?.addHeader(it.key, it.value)
            }
        }

        builder?.addHeader("wsgbizsource", "mx-fintech")
        return chain.proceed(builder?.build())
    }
}
