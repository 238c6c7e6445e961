package com.didi.payment.base.interceptor

import com.didi.payment.ut.log.FinLogUT
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import java.io.IOException

/**
 * Logs each wallet request with its outcome and duration; a failed request is logged as an error
 * and its exception passed on unchanged.
 */
class RequestMonitorInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Throws(IOException::class)
    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse {
        val request = chain.request
        val start = System.currentTimeMillis()
        try {
            val response = chain.proceed(request)
            FinLogUT.logInfo(TAG, "${request.url} -> ${response.status} in ${System.currentTimeMillis() - start} ms")
            return response
        } catch (e: IOException) {
            FinLogUT.logError(TAG, "${request.url} failed after ${System.currentTimeMillis() - start} ms: $e")
            throw e
        }
    }

    private companion object {
        const val TAG = "RequestMonitor"
    }
}
