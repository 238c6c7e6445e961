/*
 * Wraps the KYC endpoints of PixRpcService: each public method builds a JSON body map from its
 * arguments, adds the common query parameters from getCommonParam(context), and hands the callback
 * to the matching POST. Null strings become "" and a null list an empty list, so every body key is
 * always sent. The two face-check methods instead take a WNetCallback, call its onStart first and
 * adapt it through rpcCallback. Every response comes back on the main thread, as each service
 * method's @TargetThread asks.
 */
package com.didi.payment.kycservice.net

import android.content.Context
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.net.WNetCallback
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.kycservice.kyc.response.FaceInitInfoResp
import com.didi.payment.kycservice.kyc.response.FaceResultResp
import com.didi.payment.kycservice.kyc.response.KycCafGuideResp
import com.didi.payment.kycservice.kyc.response.KycCafOptionResp
import com.didi.payment.kycservice.kyc.response.KycCafUploadResp
import com.didi.payment.kycservice.kyc.response.KycIdResp
import com.didi.payment.kycservice.platform.response.ResultEntryResp
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType

/**
 * The KYC (Pix account) requests of the wallet server: the task check, and the sign-up's CAF
 * document steps (document choice, guide, capture session, upload) and face check (init, result).
 */
class PixNetModel(context: Context) : WNetModel<PixNetModel.PixRpcService>(context, PixRpcService::class.java) {

    /** The result of the user's KYC task (or of the CPF release releaseId), checked for scene. */
    fun checkTaskByCallback(scene: String?, releaseId: String? = null, taskId: String?,
                            callback: RpcService.Callback<ResultEntryResp>) {
        // All three keys are always sent: checkTaskByCallback("x", taskId = null, callback = c)
        // sends release_id "" and task_id "".
        val body = mapOf("scene" to (scene ?: ""), "release_id" to (releaseId ?: ""), "task_id" to (taskId ?: ""))
        // getCommonParam supplies the query map; the body is the JSON of the map above.
        service.checkTask(getCommonParam(context), body, callback)
    }

    /** The identity documents the user may choose from (RG, CNH). */
    fun getKycCafOption(callback: RpcService.Callback<KycCafOptionResp>) {
        // The body is empty, so the path and the common parameters alone decide the answer.
        service.getKycCafOption(getCommonParam(context), emptyMap(), callback)
    }

    /** The guide of the document capture step. */
    fun getKycCafGuide(callback: RpcService.Callback<KycCafGuideResp>) {
        // Same empty body as getKycCafOption, on the guide path.
        service.getKycCafGuide(getCommonParam(context), emptyMap(), callback)
    }

    /** A document capture session: its id and the capture SDK's token and thresholds. */
    fun getSessionId(callback: MemberLoginCallback<KycIdResp>) {
        // The callback goes where the service expects an RpcService.CallbackV2, unlike the other
        // CAF calls, which take a plain Callback.
        service.getSessionId(getCommonParam(context), emptyMap(), callback)
    }

    /** The capture's outcome: code "0" with the captured documents, else the SDK's failure. */
    fun kycCafUpload(idType: Int, sessionId: String, code: String, cafResponseData: List<String>?,
                     callback: RpcService.Callback<KycCafUploadResp>) {
        // id_type stays a number in the JSON; a null cafResponseData is sent as an empty array, so
        // the key is never missing.
        val body = mapOf("id_type" to idType, "session_id" to sessionId, "code" to code,
            "caf_response_data" to (cafResponseData ?: emptyList()))
        service.kycCafUpload(getCommonParam(context), body, callback)
    }

    /** A face check session for the document sent (verifyType 2002 RG, 2001 CNH). */
    fun reqFaceInitInfo(verifyType: Int, source: Int, faceScene: Int, callback: WNetCallback<FaceInitInfoResp>) {
        // onStart runs on the calling thread before the request is sent.
        callback.onStart()
        val body = mapOf("verify_type" to verifyType, "source" to source, "face_scene" to faceScene)
        // rpcCallback turns the WNetCallback into the Callback the service takes; the lambda
        // passed to it makes a new empty FaceInitInfoResp.
        service.reqFaceInitInfo(getCommonParam(context), body, callback.rpcCallback { FaceInitInfoResp() })
    }

    /** The result of the face check of sessionId. */
    fun reqFaceResult(sessionId: String, source: Int, faceScene: Int, callback: WNetCallback<FaceResultResp>) {
        // Same order as reqFaceInitInfo: onStart first, then the request.
        callback.onStart()
        val body = mapOf("session_id" to sessionId, "source" to source, "face_scene" to faceScene)
        service.reqFaceResult(getCommonParam(context), body, callback.rpcCallback { FaceResultResp() })
    }

    /**
     * Every endpoint is a POST with a JSON body that Gson writes and reads; the first map goes as
     * query parameters, the second as the body, and all paths sit under /api/v0/kyc.
     */
    interface PixRpcService : RpcService {
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/caf/option")
        fun getKycCafOption(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<KycCafOptionResp>
        )

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/caf/guide")
        fun getKycCafGuide(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<KycCafGuideResp>
        )

        /**
         * Takes CallbackV2 rather than Callback; getSessionId passes its MemberLoginCallback here
         * unchanged.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/caf/session")
        fun getSessionId(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.CallbackV2<KycIdResp>
        )

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/caf/upload")
        fun kycCafUpload(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<KycCafUploadResp>
        )

        /**
         * Face init and face result share the common parameters but differ in body: init sends
         * verify_type, while result sends session_id.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/face/init")
        fun reqFaceInitInfo(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<FaceInitInfoResp>
        )

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/face/result")
        fun reqFaceResult(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<FaceResultResp>
        )

        /**
         * Declared last but used by checkTaskByCallback, which sends scene, release_id and
         * task_id.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/task/check")
        fun checkTask(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ResultEntryResp>
        )
    }
}
