/*
 * Each method puts the common parameters from getCommonParam into the query, adds a JSON body map
 * for POST endpoints and passes the caller's callback to WalletHomeRpcService. Every service
 * method marks its callback @TargetThread(ThreadType.MAIN), so onSuccess and onFailure run on the
 * main thread and may touch views. All bodies are Map<String, Any>, whose values are non-null, so
 * optional fields are left out rather than sent as null. The interface annotations give every
 * request the RequestMonitorInterceptor and a 30-second connect timeout.
 */
package com.didi.payment.wallet.global.wallet.view.view

import android.content.Context
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.net.PixKeyVerifyResp
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.wallet.global.wallet.view.view.home.v2.credit.BankCardResp
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageCounter
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.WalletHomeResp
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model.PhoneAppealModel
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model.VerifyCpfModel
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
 * Requests of the wallet home and the pages it opens: the home itself (balance and entries), the
 * bound cards, the phone appeal and CPF check, the fintech token check, message counters, the
 * quick KYC submit and the Pix key check of a pasted key. The common parameters go in the query.
 */
class WalletHomePageModel(context: Context) :
    WNetModel<WalletHomePageModel.WalletHomeRpcService>(context, WalletHomeRpcService::class.java) {

    /**
     * WalletMainListVM.loadData calls this and reads errno and data from the result.
     */
    fun getHomeInfo(callback: RpcService.Callback<WalletHomeResp>) {
        service.getHomeInfo(getCommonParam(context), callback)
    }

    fun getBankCardList(callback: RpcService.Callback<BankCardResp>) {
        service.getBankCardList(getCommonParam(context), callback)
    }

    /**
     * The service expects an RpcService.CallbackV2, so MemberLoginCallback must be one.
     */
    fun getAppealInfo(callback: MemberLoginCallback<PhoneAppealModel>) {
        service.getAppealInfo(getCommonParam(context), callback)
    }

    /**
     * The CPF goes into the body exactly as given.
     */
    fun verifyCpf(cpf: String, callback: MemberLoginCallback<VerifyCpfModel>) {
        service.verifyCpf(getCommonParam(context), mapOf("cpf" to cpf), callback)
    }

    /**
     * page and location go into the body as given.
     */
    fun fTokenCheck(page: String, location: String, callback: RpcService.Callback<WBaseResp>) {
        service.fTokenCheck(getCommonParam(context), mapOf("page" to page, "location" to location), callback)
    }

    /** Fire and forget: the counters of the shown and clicked home messages. */
    fun reportCounter(counters: MutableList<MessageCounter>) {
        // Both callbacks are empty: the result and any failure are ignored, and nothing is
        // retried.
        service.reportCounter(getCommonParam(context), mapOf("counterList" to counters), object : RpcService.Callback<WBaseResp> {
            override fun onSuccess(value: WBaseResp?) {}

            override fun onFailure(exception: java.io.IOException?) {}
        })
    }

    fun signAndSubmit(callback: RpcService.Callback<WBaseResp?>) {
        // The body is empty; the request carries only the common query parameters.
        service.signAndSubmit(getCommonParam(context), emptyMap(), callback)
    }

    /**
     * Checks a pasted Pix key; needRiskVerify asks the server for a risk verification, whose
     * eventLinkId, token and sessionId come back on the second call.
     */
    fun verifyPixKey(
        pixKey: String,
        needRiskVerify: Boolean,
        eventLinkId: String?,
        token: String?,
        sessionId: String?,
        callback: RpcService.Callback<PixKeyVerifyResp?>
    ) {
        // The body map's values are non-null, so each optional field is added only when present;
        // e.g. needRiskVerify true with all three null sends just {pixKey, needRiskVerify}.
        val body = mutableMapOf<String, Any>("pixKey" to pixKey, "needRiskVerify" to needRiskVerify)
        eventLinkId?.let { body["eventLinkId"] = it }
        token?.let { body["token"] = it }
        sessionId?.let { body["sessionId"] = it }
        service.verifyPixKey(getCommonParam(context), body, callback)
    }

    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30000)
    interface WalletHomeRpcService : RpcService {

        /**
         * A GET, so the request carries only the query parameters.
         */
        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/home/info")
        fun getHomeInfo(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WalletHomeResp>
        ): Any

        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/card/list")
        fun getBankCardList(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<BankCardResp>
        ): Any

        /**
         * Takes a CallbackV2, unlike the plain Callback of most methods here.
         */
        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/account/appeal/info")
        fun getAppealInfo(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.CallbackV2<PhoneAppealModel>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/account/cpf/verify")
        fun verifyCpf(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.CallbackV2<VerifyCpfModel>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/fintech/token/check")
        fun fTokenCheck(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>
        ): Any

        /**
         * Posts counterList as the JSON body; reportCounter ignores the reply.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/home/message/counter")
        fun reportCounter(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/kyc/quick/submit")
        fun signAndSubmit(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WBaseResp?>
        ): Any

        /**
         * The body holds only the keys verifyPixKey added.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/pix/key/verify")
        fun verifyPixKey(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<PixKeyVerifyResp?>
        ): Any
    }
}
