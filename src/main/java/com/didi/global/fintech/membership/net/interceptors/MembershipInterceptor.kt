/*
 * Rewrites each outgoing RPC request before passing it down the chain. A wsgbizsource header
 * chosen by region is always added. When an HttpHeaderService is registered and its isApp is
 * false, the token query keys are also removed from the URL and one of two header sets is added.
 * okInterceptor gives the OkHttp class that applies the same rewrite.
 */
package com.didi.global.fintech.membership.net.interceptors

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.device.WMDeviceManagementRpcService
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.service.http.HttpHeaderService
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import okhttp3.Interceptor

/**
 * @ClassPath com.didi.global.fintech.membership.net.interceptors.MembershipInterceptor
 */
class MembershipInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @JvmField
    val headerService =
        DRouter.build(HttpHeaderService::class.java).service as HttpHeaderService?

    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>?): HttpRpcResponse {
        val builder = chain!!.request.newBuilder()
        val oriUrl = chain.request.url
        if (MmbAppUtils.isBrazilClient()){
            builder.addHeader("wsgbizsource","us-fintech")
        } else {
            builder.addHeader("wsgbizsource","mx-fintech")
        }
        headerService?.let { headerService ->
            if (!headerService.isApp) {
                val fixedUrl = headerService.removeQueryKey(oriUrl, HttpHeaderService.tokenKeySet)
                builder.setUrl(fixedUrl)
                // The check uses the stripped URL: device management URLs get fintechHeader and
                // all others get header, and a null set adds nothing.
                if (WMDeviceManagementRpcService.containUrl(fixedUrl)) {
                    headerService.fintechHeader?.forEach { (k, v) ->
                        builder.addHeader(k, v)
                    }
                } else {
                    headerService.header?.forEach { (k, v) ->
                        builder.addHeader(k, v)
                    }
                }
            }
        }

        // The original request is never changed; only the rebuilt copy goes on.
        return chain.proceed(builder.build())
    }

    fun okInterceptor(): Class<out Interceptor> = MembershipInterceptorRabbit::class.java
}
