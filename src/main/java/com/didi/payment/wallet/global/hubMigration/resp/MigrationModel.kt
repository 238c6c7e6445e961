/*
 * Wraps an RPC service interface for three wallet endpoints and turns caller arguments into the
 * maps that interface expects. The service is created once per instance against the wallet base
 * host. Each public method starts from the base HTTP parameters, adds its own fields and passes
 * the caller's callback through unchanged. The two POST calls send their fields as a JSON body
 * next to the base query parameters. The result lookup is a GET that carries everything, including
 * the optional source, in the query.
 */
package com.didi.payment.wallet.global.hubMigration.resp

import android.content.Context
import com.didi.global.fintech.service.http.CommonNetService
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.commonsdk.net.WBaseResp
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Get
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

class MigrationModel {
    /**
     * Captured once at construction and reused both for building the service and for every
     * parameter build.
     */
    private val context: Context = ApplicationContextProvider.getContext()
    /**
     * The interface annotations, not this class, decide the HTTP method, path, serialization and
     * callback thread for each call.
     */
    private val service: MigrationService = RpcServiceFactory(context).newRpcService<MigrationService>(MigrationService::class.java,
            CommonNetService.getWalletBaseHost())

    /**
     * Every request begins from these base fields, whatever the endpoint.
     */
    private fun buildHttpParams(context: Context): HashMap<String, Any?> {
        return PayBaseParamUtil.getHttpBaseParams(context)
    }

    /**
     * 获取人脸识别参数
     */
    fun getDiFaceParams(scene: String? = null, callBack: RpcService.Callback<DiFaceParamsResp>) {
        // Base parameters go to the query, while scene travels in a separate body map.
        service.getDiFaceParams(buildHttpParams(context), HashMap<String, Any?>().apply {
            // The key is put even when scene is null, so the body map always contains it.
            put("scene", scene)
        }, callBack)
    }

    /**
     * 获取页面信息
     */
    fun getMigrationResult(source: String?, callBack: RpcService.Callback<MigrationResp>) {
        service.getMigrationResult(buildHttpParams(context).apply {
            // Unlike the other two calls, this field is added only when non-null, so a null source
            // leaves the key out of the query entirely.
            source?.let { put("source", it) }
        }, callBack)
    }

    /**
     * 开通账户
     */
    fun openAccount(faceSessionId: String? = null, signAgreements: List<Int>? = null, callBack: RpcService.Callback<WBaseResp>) {
        service.openAccount(buildHttpParams(context), HashMap<String, Any?>().apply {
            // Both keys are always put, even when null; signAgreements is serialized by Gson as a
            // JSON array, for example listOf(1, 2) becomes [1,2].
            put("faceSessionId", faceSessionId)
            put("signAgreements", signAgreements)
        }, callBack)
    }

    /**
     * Settings here apply to all three methods: a connect timeout of 3 * 10 * 1000 = 30000, and
     * every request passes through RequestMonitorInterceptor. Each method declares Gson for both
     * serialization and deserialization and asks for its callback on the main thread. The face
     * session and account transfer calls are JSON POSTs with query parameters plus a body. The
     * transfer result call is a GET with query parameters only.
     */
    @Timeout(connectTimeout = 3 * 10 * 1000L)
    @Interception(RequestMonitorInterceptor::class)
    interface MigrationService : RpcService {

        /**
         * 人脸识别
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/identity/face/session")
        fun getDiFaceParams(@QueryParameter("") params: HashMap<String, Any?>, @BodyParameter("") body: HashMap<String, Any?>,
                            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<DiFaceParamsResp>)

        /**
         * 获取转入结果
         */
        @Get
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/driver/hub/transfer/result")
        fun getMigrationResult(@QueryParameter("") params: HashMap<String, Any?>,
                            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<MigrationResp>)

        /**
         * 开通账户
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/driver/account/transfer")
        fun openAccount(@QueryParameter("") params: HashMap<String, Any?>, @BodyParameter("") body: HashMap<String, Any?>,
                           @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>)

    }

}
