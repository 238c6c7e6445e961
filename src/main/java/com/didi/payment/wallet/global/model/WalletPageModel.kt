package com.didi.payment.wallet.global.model

import android.content.Context
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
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
 * Requests of the wallet pages: the home pop-up to show and the report that a pop-up or banner
 * component was shown.
 */
class WalletPageModel(context: Context) :
    WNetModel<WalletPageModel.WalletPageRpcService>(context, WalletPageModel.WalletPageRpcService::class.java) {

    /**
     * Asks for the pop-up of the page; argument (scene, showStatus, ...) goes in the JSON body,
     * the common parameters in the query.
     */
    fun getPopUpWindowInfo(argument: Map<String, Any>, callback: RpcService.Callback<WalletPopUpWindowResp>) {
        service.getPopUpWindowInfo(getCommonParam(context), argument, callback)
    }

    /**
     * Reports a shown component: scene, its id as businessId and the component itself as JSON.
     * A null scene or id is sent as an empty text.
     */
    fun getComponentUpload(scene: String?, businessId: String?, data: String?, callback: RpcService.Callback<WBaseResp>) {
        val body = mutableMapOf<String, Any>()
        body["scene"] = scene ?: ""
        body["businessId"] = businessId ?: ""
        body["data"] = data ?: ""
        service.upload(getCommonParam(context), body, callback)
    }

    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30000)
    interface WalletPageRpcService : RpcService {

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/home/popup")
        fun getPopUpWindowInfo(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WalletPopUpWindowResp>
        ): Any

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
