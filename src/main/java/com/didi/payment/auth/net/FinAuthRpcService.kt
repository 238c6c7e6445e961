/*
 * Declares the four authorization endpoints as an RpcService interface that FinAuthNetRequest
 * calls through its inherited service. Every method is a JSON POST. The parameter map is
 * serialized with Gson, and the response is parsed with Gson into that method's model class. The
 * result is delivered to the callback on the main thread. The same params map is bound as both
 * body and query parameters.
 */
package com.didi.payment.auth.net

import com.didi.payment.auth.net.model.BizVerifyModel
import com.didi.payment.auth.net.model.ConsentPageModel
import com.didi.payment.auth.net.model.FinAuthSubmitModel
import com.didi.payment.auth.net.model.RiskVerifyModel
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.annotation.Timeout

/**
 * Every call on this interface passes through RequestMonitorInterceptor, and only the connect
 * timeout is set here, to 30000.
 */
@Interception(RequestMonitorInterceptor::class)
@Timeout(connectTimeout = 30000L)
interface FinAuthRpcService : RpcService {

    /**
     * Returns nothing; the parsed ConsentPageModel arrives through callback.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/consentPage")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun getConsentPage(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ConsentPageModel>?
    )

    /**
     * The path differs from the consent page only in its last segment, and FinAuthSubmitModel is
     * also the result type of FinUnAuthRpcService.postRevokeSubmit.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/submit")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun postAuthSubmit(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<FinAuthSubmitModel>?
    )

    /**
     * Results are parsed as BizVerifyModel.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/bizVerify")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun postBizVerify(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<BizVerifyModel>?
    )

    /**
     * Results are parsed as RiskVerifyModel.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/riskVerify")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun postRiskVerify(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<RiskVerifyModel>?
    )
}
