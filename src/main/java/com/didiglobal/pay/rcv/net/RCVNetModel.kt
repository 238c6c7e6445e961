/*
 * The risk-verification requests on the wallet host: start a step of a session (trigger) and
 * confirm it with the step's input.
 */
package com.didiglobal.pay.rcv.net

import com.didi.global.fintech.service.http.CommonNetService
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.net.MxServiceInterceptor
import com.didiglobal.pay.rcv.interfaces.RcvActionInterface
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVConfirmResponse
import com.didiglobal.pay.rcv.net.response.RCVResponse
import com.didiglobal.pay.rcv.net.response.RCVTriggerResponse
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import java.io.IOException

/**
 * Implements the confirm half of RcvAto directly against the server, and adds trigger for the
 * step's start; both calls share one lazily built service and one body builder.
 */
internal class RCVNetModel(private val request: PaySecure.Request) : RcvActionInterface.RcvAto {

    /**
     * Every call made through this service passes through MxServiceInterceptor before it is sent.
     */
    @Interception(MxServiceInterceptor::class)
    interface RcvService : RpcService {
        @Path("/api/v0/rcv/trigger")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        fun trigger(@BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<RCVResponse<RCVTriggerResponse>>?): Any?

        @Path("/api/v0/rcv/confirm")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        fun confirm(@BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<RCVResponse<RCVConfirmResponse>>?): Any?
    }

    /**
     * The service is built on the first trigger or confirm call, against the wallet base host at
     * that moment, and is reused for every later call of this instance.
     */
    private val service by lazy {
        RpcServiceFactory(PaySecure.appContext).newRpcService(RcvService::class.java, CommonNetService.getWalletBaseHost())
    }

    /**
     * Later entries of a Kotlin map plus win on equal keys, so session_id and uid override the
     * same keys in request.params, and the step's pairs override both; for example a params entry
     * "uid" to "x" is sent as request.uid. A null sessionId goes out as an empty string.
     */
    private fun body(vararg pairs: Pair<String, Any?>) =
        request.params + mapOf("session_id" to (request.sessionId ?: ""), "uid" to request.uid) + pairs

    /**
     * Starts the step for verifyType; result gets the parsed answer, or null when the request
     * fails.
     */
    fun trigger(verifyType: String?, result: (RCVResponse<RCVTriggerResponse>?) -> Unit) {
        service.trigger(body("verify_type" to verifyType), callback(result))
    }

    /**
     * Callers going through RcvAto get extra as an empty string when they leave it out, since the
     * interface holds that default.
     */
    override fun postVerifyConfirm(
        domain: RCVAtoDomainResponse?, verifyType: String?, currentVerifyType: String?, params: String?,
        triggerId: String?, extra: String?, callback: (RCVResponse<RCVConfirmResponse>?) -> Unit
    ) {
        service.confirm(body("verify_type" to verifyType, "current_verify_type" to currentVerifyType,
            "trigger_id" to triggerId, "params" to params, "extra" to extra), callback(callback))
    }

    /**
     * Turns a Kotlin lambda into the RPC callback; a failed request and a success without a body
     * both reach result as null, so callers cannot tell them apart.
     */
    private fun <T> callback(result: (T?) -> Unit) = object : RpcService.Callback<T> {
        override fun onSuccess(value: T?) = result(value)
        override fun onFailure(exception: IOException?) = result(null)
    }
}
