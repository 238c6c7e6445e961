/*
 * Acts as an RPC interceptor that merges the fintech headers from a routed HttpHeaderService into
 * each request and strips token query parameters from its URL. okInterceptor names the matching
 * OkHttp interceptor class, which does the same work.
 */
package global.didi.pay.threeds.network.interceptor

import android.text.TextUtils

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.service.http.HttpHeaderService
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor

import java.io.IOException

import okhttp3.Interceptor

class CashierCommonInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    /**
     * Looked up once when the interceptor is built. It may be null, and then requests pass through
     * untouched.
     */
    @JvmField
    val headerService: HttpHeaderService? =
        DRouter.build<HttpHeaderService>(HttpHeaderService::class.java).service

    /**
     * Returns the OkHttp class that applies the same headers and URL cleanup.
     */
    fun okInterceptor(): Class<out Interceptor> {
        return CashierCommonInterceptorRabbit::class.java
    }

    @Throws(IOException::class)
    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse {
        return chain.proceed(
            withFintechHeaders(
                chain.request
            )
        )
    }

    private fun withFintechHeaders(request: HttpRpcRequest): HttpRpcRequest {
        if (headerService == null) {
            return request
        }
        val builder = request.newBuilder()

        //add headers, common headers must not be override.
        val fintechHeader: Map<String, String>? = headerService.fintechHeader
        if (fintechHeader != null) {
            for ((key, value) in fintechHeader) {
                // A header counts as absent when it is missing or empty, so only then is the
                // service's value added.
                if (TextUtils.isEmpty(request.getHeader(key))) {
                    builder.addHeader(key, value)
                }
            }
        }
        val url: String = request.getUrl()
        // Removes both the token and fintech_token keys from the URL before it is sent.
        builder.setUrl(headerService.removeQueryKey(url, setOf("token", "fintech_token")))
        return builder.build()
    }
}
