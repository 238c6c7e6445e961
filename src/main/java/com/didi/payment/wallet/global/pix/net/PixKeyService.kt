/*
 * Declares the Pix key HTTP endpoints as an RpcService interface, where the annotations on each
 * method give the path, the GET or POST verb and Gson serialization of requests and responses.
 * Every method takes its query parameters as a map, and the POST methods also take a JSON body
 * map. Ownership and portability calls answer with PixKeyMigrateInResp, status polling with
 * PollStatusResp, binding cancellation with PixKeyToastResp, and the migration-out calls with
 * WBaseResp or PixKeyMigrateInResp. Several endpoints have a callback form, which sits beside or
 * instead of a form that returns the response directly; its callback is annotated for the main
 * thread and the method's own return type is Any?.
 */
package com.didi.payment.wallet.global.pix.net

import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.WBaseResp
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
 * These interface-level annotations cover every method: each request passes through
 * RequestMonitorInterceptor and gets a connectTimeout of 30_000, and no other timeout is set here.
 */
@Interception(RequestMonitorInterceptor::class)
@Timeout(connectTimeout = 30_000)
interface PixKeyService : RpcService {

    /**
     * The six POST endpoints from here down to cancelPortability share one shape: a query map plus
     * a JSON body map, with a nullable PixKeyMigrateInResp result, so callers must handle null as
     * well as the base response fields. Only the direct form exists for them, and
     * createPortability further down is the sole portability call that takes a callback.
     */
    @Path("/api/v0/pix/key/verifyOtp")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun verifyOtp(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp?

    @Path("/api/v0/pix/key/cancelOwnership")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun cancelOwnership(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp?

    @Path("/api/v0/pix/key/rejectOwnership")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun rejectOwnership(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp?

    @Path("/api/v0/pix/key/confirmOwnership")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun confirmOwnership(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp?


    @Path("/api/v0/pix/key/createOwnership")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun createOwnership(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp?

    @Path("/api/v0/pix/key/cancelPortability")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun cancelPortability(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp?


    @Get
    @Path("/api/v0/pix/key/receive/status")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun pollPixKeyStatus(@QueryParameter("") params: Map<String, Any?>): PollStatusResp?
    @Get
    @Path("/api/v0/pix/key/receive/status")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun pollPixKeyStatus(@QueryParameter("") params: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<PollStatusResp>): Any?

    @Get
    @Path("/api/v0/pix/key/cancelBinding")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun cancelBinding(@QueryParameter("") params: Map<String, Any?>): PixKeyToastResp?

    @Post(contentType = "application/json")
    @Path("/api/v0/pix/key/createPortability")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun createPortability(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<PixKeyMigrateInResp>): Any?

    @Post(contentType = "application/json")
    @Path("/api/v0/pix/key/migrateOut/confirm")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun reqPixKeyMigrateOut(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PixKeyMigrateInResp
    
    /**
     * This overload uses the same path as the one above, but it parses the answer as plain
     * WBaseResp, so only the base fields reach the callback. cancelPixKeyMigrateOut below exists
     * only in this callback form.
     */
    @Post(contentType = "application/json")
    @Path("/api/v0/pix/key/migrateOut/confirm")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun reqPixKeyMigrateOut(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>): Any?

    @Post(contentType = "application/json")
    @Path("/api/v0/pix/key/migrateOut/cancel")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun cancelPixKeyMigrateOut(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>): Any?
}
