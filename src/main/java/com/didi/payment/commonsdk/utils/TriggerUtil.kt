/*
 * Reports trigger events to the wallet backend as JSON POSTs. A lazily created singleton builds
 * one RPC service against the wallet base host. Each triggerEvent call puts the event, and
 * optionally the page, in the body and sends the shared HTTP base parameters as query parameters.
 * The reply goes to the given callback or to a no-op one.
 */
package com.didi.payment.commonsdk.utils

import android.content.Context
import com.didi.global.fintech.service.http.CommonNetService
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.commonsdk.net.WBaseResp
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.annotation.Timeout
import java.io.IOException

class TriggerUtil private constructor(context: Context) {

    /**
     * Every call passes through RequestMonitorInterceptor and gets a 30-second connect timeout;
     * replies are Gson-decoded into WBaseResp and the callback runs on the main thread.
     */
    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30 * 1000)
    interface TriggerService : RpcService {
        @Deserialization(GsonDeserializer::class)
        @Serialization(GsonSerializer::class)
        @Post(contentType = "application/json")
        @Path("/api/v0/trigger/page/entry")
        fun triggerEvent(
            @QueryParameter("") queryParams: Map<String, *>?,
            @BodyParameter("") params: Map<String, *>?,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>?
        ): Any?
    }

    /**
     * Ignores both outcomes, so callers that pass no callback send fire-and-forget.
     */
    class DefaultCallback : RpcService.Callback<WBaseResp> {
        override fun onSuccess(value: WBaseResp?) {}
        override fun onFailure(exception: IOException?)  {}
    }

    /**
     * Nullable var: when it is null, triggerEvent calls do nothing and no callback is invoked.
     */
    var service: TriggerService? = RpcServiceFactory(context).newRpcService(
        TriggerService::class.java,
        CommonNetService.getWalletBaseHost()
    )

    private fun buildBaseParams(): Map<String, *> {
        // Rebuilt on every request, so the query parameters reflect the state at send time.
        return PayBaseParamUtil.getHttpBaseParams(ApplicationContextProvider.getContext())
    }

    fun triggerEvent(event: String, callback: RpcService.Callback<WBaseResp>? = DefaultCallback()) {
        val params = HashMap<String, Any>()
        params["event"] = event
        // A null callback is swapped for DefaultCallback, so the service is not handed null here.
        service?.triggerEvent(buildBaseParams(), params, callback ?: DefaultCallback())
    }

    fun triggerEvent(event: String, page: String, callback: RpcService.Callback<WBaseResp>? = DefaultCallback()) {
        val params = HashMap<String, Any>()
        params["event"] = event
        params["page"] = page
        service?.triggerEvent(buildBaseParams(), params, callback ?: DefaultCallback())
    }

    companion object {
        @Volatile
        private var instance: TriggerUtil? = null
        /**
         * Synchronized, so concurrent first calls create one instance; the passed context is not
         * used, and the instance is built from ApplicationContextProvider's context.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context?): TriggerUtil {
            if (instance == null) {
                instance = TriggerUtil(ApplicationContextProvider.getContext())
            }
            return instance ?: TriggerUtil(ApplicationContextProvider.getContext())
        }
    }
}
