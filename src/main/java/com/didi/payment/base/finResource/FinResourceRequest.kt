/*
 * Builds one RPC service for the counter endpoint when constructed and sends each exposure through
 * it, with the common HTTP params as the query and the ids in the JSON body.
 */
package com.didi.payment.base.finResource

import android.content.Context
import com.didi.global.fintech.service.http.CommonNetService
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.base.utils.PayBaseParamUtil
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

/**
 * Records that a fintech resource (a marketing highlight: resource, plan, activity) was shown:
 * one exposure (countType 1) on the wallet gateway's marketing counter.
 */
class FinResourceRequest(private val context: Context) {

    /**
     * Every call on this service goes through RequestMonitorInterceptor, which logs its URL,
     * outcome and duration.
     */
    @Interception(RequestMonitorInterceptor::class)
    interface ResourceRecordService : RpcService {
        @Path("/api/v0/marketing/activity/counter")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        fun record(@QueryParameter("") query: Map<String, Any?>,
                   @BodyParameter("") body: Map<String, Any?>,
                   callBack: RpcService.Callback<Any>?): Any?
    }

    /**
     * Created once per instance against the wallet base host, using the application context where
     * there is one, else the given context.
     */
    private val service: ResourceRecordService =
        RpcServiceFactory(context.applicationContext ?: context)
            .newRpcService(ResourceRecordService::class.java, CommonNetService.getWalletBaseHost())

    /**
     * Any id may be null and goes into identifierMap as given; the request's outcome reaches
     * callback.
     */
    fun notifyRecord(resourceId: String?, planId: String?, activityId: String?, otherKey: String? = null, callback: RpcService.Callback<Any>) {
        val identifiers = mapOf("resourceId" to resourceId, "planId" to planId, "activityId" to activityId, "otherKey" to otherKey)
        // The base params are read from the context the caller passed, and countType 1 counts one
        // exposure.
        service.record(PayBaseParamUtil.getHttpBaseParams(context), mapOf("countType" to 1, "identifierMap" to identifiers), callback)
    }
}
