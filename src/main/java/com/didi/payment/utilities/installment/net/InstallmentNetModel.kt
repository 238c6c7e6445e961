/*
 * Wraps a reflective RPC interface for the installment endpoints. Each public method builds the
 * common query parameters from the held context and forwards them, with the caller's callback, to
 * the matching service call. Three calls are GETs that deliver typed responses. uploadGuide is a
 * POST that also sends a JSON body. Results reach the caller only through the callback, and this
 * class keeps no fields of its own.
 */
package com.didi.payment.utilities.installment.net

import android.content.Context

import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.utilities.installment.net.resp.EnterSelectResponse
import com.didi.payment.utilities.installment.net.resp.GuidanceResponse
import com.didi.payment.utilities.installment.net.resp.PageResponse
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
 * The constructor's context is not a property, so the context and service used below come from
 * WNetModel, which is handed the interface class here.
 */
class InstallmentNetModel(context: Context) : WNetModel<InstallmentNetModel.InstallmentRpcService>(context, InstallmentRpcService::class.java) {


    /**
     * Guidance and page take a MemberLoginCallback, which the service accepts as its CallbackV2
     * parameter, while select and upload take a plain RpcService.Callback.
     */
    fun getInstallmentGuidance(callback: MemberLoginCallback<GuidanceResponse>) {
        service.getInstallmentGuidance(getCommonParam(context), callback)
    }

    fun getInstallmentPage(callback: MemberLoginCallback<PageResponse>) {
        service.getInstallmentPage(getCommonParam(context), callback)
    }

    fun getInstallmentSelect(callBack: RpcService.Callback<EnterSelectResponse>) {
        service.getInstallmentSelect(getCommonParam(context), callBack)
    }
    /**
     * The same scene value is written under both the scene and businessId keys of the JSON body,
     * while the common parameters travel separately as query parameters.
     */
    fun uploadGuide(scene : String, callback: RpcService.Callback<WBaseResp>) {
        val param = mutableMapOf<String, Any>()
        param["scene"] = scene
        param["businessId"] = scene
        service.upload(getCommonParam(context),param, callback)
    }



    /**
     * Every call declared here passes through RequestMonitorInterceptor and gets a 30000 connect
     * timeout, and each uses Gson to serialize and deserialize.
     */
    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30000)
    interface InstallmentRpcService : RpcService {

        /**
         * Each endpoint returns Any, which the wrapper methods above discard; the response is read
         * only from the callback, which is annotated to target the main thread.
         */
        @Get
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/installment/guidance")
        fun getInstallmentGuidance(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.CallbackV2<GuidanceResponse>
        ): Any

        @Get
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/installment/integratePage")
        fun getInstallmentPage(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.CallbackV2<PageResponse>
        ): Any

        @Get
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/installment/select")
        fun getInstallmentSelect(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<EnterSelectResponse>
        ): Any


        /**
         * This is the only POST, declared with a JSON content type, so the body map is sent as
         * JSON while params stay as query parameters.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/promo/component/upload")
        fun upload(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>
        ): Any

    }
}
