package com.didi.global.fintech.cashier.network

import com.didi.global.fintech.cashier.base.ut.CashierErrCollectUt
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import okhttp3.Interceptor
import java.io.IOException

/**
 * The RPC twin of [CashierInterceptorRabbit]: every cashier request carries the "hintContent"
 * header (language, locale, city of the init config); the "cashier_product_id" header of the
 * answer goes to the cashier's tracking, and a failed answer is collected.
 */
class CashierInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    /**
     * The OkHttp class that does the same work.
     */
    fun okInterceptor(): Class<out Interceptor> = CashierInterceptorRabbit::class.java

    @Throws(IOException::class)
    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse {
        val request = chain.request
        val initConfig = CashierFacade.getInstance().initConfig
        val response = chain.proceed(
            request.newBuilder().addHeader(
                "hintContent",
                "{ \"lang\": \"" + initConfig.language + "\", \"locale\": \"" + initConfig.locale + "\", \"location_cityid\": \"" + initConfig.cityId + "\"}"
            ).build()
        )
        response.getHeader("cashier_product_id")?.let { CashierOmegaSDK.setProductId(it) }
        if (!response.isSuccessful) {
            CashierErrCollectUt.onCollect(request.url, response.status.toString(), response.reason)
        }
        return response
    }
}
