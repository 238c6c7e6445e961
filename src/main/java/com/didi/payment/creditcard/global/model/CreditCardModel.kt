package com.didi.payment.creditcard.global.model

import android.content.Context
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.creditcard.global.model.bean.CardBinVerify
import com.didi.payment.creditcard.global.model.bean.PollResult
import com.didi.payment.creditcard.global.model.bean.SignCardResult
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
 * Requests of the card pages on the wallet gateway: the card-bin lookup of a number's first
 * digits, the sign (add or update) of a card whose details travel encrypted, and the query of a
 * sign's result. The common parameters go in the query, the request in the JSON body.
 */
class CreditCardModel(context: Context?) :
    WNetModel<CreditCardModel.CreditCardRpcService>(context, CreditCardRpcService::class.java) {

    fun queryCardBin(bin: String, callback: RpcService.Callback<CardBinVerify>) {
        service.queryCardBin(getCommonParam(context), mapOf("card_bin" to bin), callback)
    }

    /**
     * body: channel_id, card_index (the card to replace, if any), resource_id, bank_card_type,
     * encrypt_key (the AES key wrapped with the server's RSA key) and the AES-encrypted card_no,
     * expiry_date, cvv, zip_code, cpf and holder_name.
     */
    fun signCard(body: Map<String, Any>, callback: RpcService.Callback<SignCardResult>) {
        service.signCard(getCommonParam(context), body, callback)
    }

    fun querySignResult(
        channelId: Int,
        cardIndex: String?,
        attempt: Int,
        bizScope: String?,
        signNo: String?,
        callback: RpcService.CallbackV2<PollResult>
    ) {
        val body = mutableMapOf<String, Any>("channel_id" to channelId, "attempt" to attempt)
        cardIndex?.let { body["card_index"] = it }
        bizScope?.let { body["biz_scope"] = it }
        signNo?.let { body["sign_no"] = it }
        service.querySignResult(getCommonParam(context), body, callback)
    }

    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30000)
    interface CreditCardRpcService : RpcService {

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/card/bin")
        fun queryCardBin(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<CardBinVerify>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/card/sign")
        fun signCard(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<SignCardResult>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/card/sign/result")
        fun querySignResult(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callBack: RpcService.CallbackV2<PollResult>
        ): Any
    }
}
