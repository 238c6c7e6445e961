/*
 * Builds one RPC service against the wallet base host when constructed, and sends each
 * notifyRecord call as a single POST. The caller's params become the query and the counters become
 * the JSON body. The reply is never read, so callers learn nothing about success or failure.
 */
package com.didi.payment.marketing.request

import android.content.Context
import com.didi.global.fintech.service.http.CommonNetService
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.marketing.model.CounterData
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
import java.io.IOException

/**
 * Records that marketing resources were shown: their counters go to the wallet gateway's
 * marketing counter as an exposure (countType 1). Fire and forget.
 */
class FinMarketingRequest(context: Context) {

    /**
     * Each call made through this service passes through RequestMonitorInterceptor.
     */
    @Interception(RequestMonitorInterceptor::class)
    interface MarketingRecordService : RpcService {
        /**
         * The path is resolved against CommonNetService.getWalletBaseHost(). Gson serializes the
         * body map, and the response type is Any because the reply is ignored.
         */
        @Path("/api/v0/marketing/activity/counter")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        fun record(@QueryParameter("") query: Map<String, Any?>,
                   @BodyParameter("") body: Map<String, Any?>,
                   callBack: RpcService.Callback<Any>?): Any?
    }

    /**
     * The application context is taken when there is one, so the service keeps no reference to an
     * Activity passed in. The passed context is used only as a fallback.
     */
    private val service: MarketingRecordService =
        RpcServiceFactory(context.applicationContext ?: context)
            .newRpcService(MarketingRecordService::class.java, CommonNetService.getWalletBaseHost())

    /** Nothing is sent without counters. */
    fun notifyRecord(counterIds: List<CounterData>?, params: Map<String, Any?>?) {
        // A null or empty list returns here, before any request is made.
        if (counterIds.isNullOrEmpty()) return
        // Null params send an empty query. With two counters, the body is
        // {"countType":1,"counterIds":[{counterId,type},{counterId,type}]}, each CounterData
        // serialized field by field.
        service.record(params ?: emptyMap(), mapOf("countType" to 1, "counterIds" to counterIds),
            object : RpcService.Callback<Any> {
                // A success is dropped.
                override fun onSuccess(value: Any?) {}
                // A network failure is dropped as well, with no retry and no log.
                override fun onFailure(exception: IOException?) {}
            })
    }
}
