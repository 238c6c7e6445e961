/*
 * Declares the endpoints for listing and revoking authorizations as an RpcService interface used
 * by FinUnAuthNetRequest. All responses are parsed with Gson into their model classes and handed
 * to the callback on the main thread. The list call is a GET whose parameters go only into the
 * query. The three revoke calls are JSON POSTs that bind the same map as both body and query
 * parameters.
 */
package com.didi.payment.auth.net

import com.didi.payment.auth.net.model.AuthListModel
import com.didi.payment.auth.net.model.FinAuthSubmitModel
import com.didi.payment.auth.net.model.RevokeModel
import com.didi.payment.auth.net.model.RevokePageModel
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Get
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
 * Shares the interceptor and the 30000 connect timeout with FinAuthRpcService, so both sets of
 * calls are monitored and have the same connect limit.
 */
@Interception(RequestMonitorInterceptor::class)
@Timeout(connectTimeout = 30000L)
interface FinUnAuthRpcService : RpcService {

    /**
     * This GET declares no body parameter, so the common parameters travel only as query
     * parameters.
     */
    @Get
    @Path("/api/v0/setting/authList")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun getAuthList(
        @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<AuthListModel>?
    )

    /**
     * Although it is named getRevokePage, this is sent as a POST to preRevoke, and the response is
     * parsed as RevokePageModel.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/preRevoke")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun getRevokePage(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<RevokePageModel>?
    )

    /**
     * Results are parsed as RevokeModel.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/revoke")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun postRevoke(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<RevokeModel>?
    )

    /**
     * Reuses FinAuthSubmitModel, the same response type as FinAuthRpcService.postAuthSubmit.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/oauth2/revokeSubmit")
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    fun postRevokeSubmit(
        @BodyParameter("") @QueryParameter("") params: Map<String, *>?,
        @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<FinAuthSubmitModel>?
    )
}
