package com.didi.payment.kycservice.net

import android.content.Context
import com.didi.payment.commonsdk.net.WNetModel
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

/** The KYC (Pix account) requests of the wallet server. */
class PixNetModel(context: Context) : WNetModel<PixNetModel.PixRpcService>(context, PixRpcService::class.java) {

    /** The result of the user's KYC task (or of the CPF release releaseId), checked for scene. */
    fun checkTaskByCallback(scene: String?, releaseId: String? = null, taskId: String?,
                            callback: RpcService.Callback<ResultEntryResp>) {
        val body = mapOf("scene" to (scene ?: ""), "release_id" to (releaseId ?: ""), "task_id" to (taskId ?: ""))
        service.checkTask(getCommonParam(context), body, callback)
    }

    interface PixRpcService : RpcService {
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
