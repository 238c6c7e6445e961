/*
 * Reports marketing counter events to the wallet base host through one lazily created
 * MxMarketingService. Both public entry points use the shared HTTP base parameters as the query.
 * Each posts a body holding a countType and the caller's identifier map, and the two differ only
 * in that countType. Calls go out with a no-op callback, so callers get only what the service call
 * itself returns.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import com.didi.global.fintech.service.http.CommonNetService
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory
import java.io.IOException

class MxMarketingCounter {
    companion object {
        /**
         * Built on first access and reused afterward, reading ApplicationContextProvider.context
         * at that moment. Kotlin's default lazy is synchronized, so concurrent first calls still
         * create one service.
         */
        val serviceLazy by lazy { createService() }
        private fun createService(): MxMarketingService {
            val factory = RpcServiceFactory(ApplicationContextProvider.context)
            return factory.newRpcService(MxMarketingService::class.java, CommonNetService.getWalletBaseHost())
        }
        private fun getService(): MxMarketingService {
            return serviceLazy
        }

        // Counter requests are fire-and-forget; results are ignored.
        val defaultCallback = object : RpcService.Callback<Any> {
            override fun onSuccess(value: Any?) {
            }

            override fun onFailure(exception: IOException?) {
            }
        }

        @JvmStatic
        fun countSw(identifierMap: Map<String, Any?>?): Any? {
            return countSw(getService(), identifierMap)
        }

        @JvmStatic
        fun countCk(identifierMap: Map<String, Any?>?): Any? {
            return countCk(getService(), identifierMap)
        }

        private fun countSw(service: MxMarketingService, map: Map<String, Any?>?): Any? {
            val params = PayBaseParamUtil.getHttpBaseParams(ApplicationContextProvider.context)
            // For example, an identifierMap of {id: 5} produces the body {countType: 1,
            // identifierMap: {id: 5}}.
            return service.counter(params, mapOf("countType" to 1, "identifierMap" to map), defaultCallback)
        }

        private fun countCk(service: MxMarketingService, map: Map<String, Any?>?): Any? {
            val params = PayBaseParamUtil.getHttpBaseParams(ApplicationContextProvider.context)
            // Same request as countSw, except that countType is 2.
            return service.counter(params, mapOf("countType" to 2, "identifierMap" to map), defaultCallback)
        }
    }
}
