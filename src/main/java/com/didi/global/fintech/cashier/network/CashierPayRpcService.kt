package com.didi.global.fintech.cashier.network

import com.didi.global.fintech.cashier.model.net.request.ChangePayInfoRequest
import com.didi.global.fintech.cashier.model.net.request.GetPayInfoRequest
import com.didi.global.fintech.cashier.model.net.request.PixCreditDetailRequest
import com.didi.global.fintech.cashier.model.net.request.PrepayRequest
import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse
import com.didi.global.fintech.cashier.model.net.response.PixCreditDetailResponse
import com.didi.global.fintech.cashier.model.net.response.PrepayResponse
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.Serialization
import global.didi.pay.threeds.network.interceptor.CashierCommonInterceptor
import java.io.IOException

/**
 * The cashier server's pay calls (host https://cashier.example): the pay page, switching pay
 * methods, paying, the pay status, the Adyen 3DS details, the behaviour report of a failed
 * payment and the Pix-credit installment detail. Blocking calls: the presenter makes them off the main thread.
 */
@Interception(value = [CashierCommonInterceptor::class, CashierInterceptor::class])
interface CashierPayRpcService : RpcService {

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/getPayInfo")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun getPayInfo(@BodyParameter("") request: GetPayInfoRequest): CashierBaseResponse<PayInfoResponse>?

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/changePayInfo")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun changePayInfo(@BodyParameter("") request: ChangePayInfoRequest): CashierBaseResponse<PayInfoResponse>?

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/prepay")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun prepay(@BodyParameter("") request: PrepayRequest): CashierBaseResponse<PrepayResponse>?

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/getPayStatus")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun getPayStatus(@BodyParameter("") request: Map<String, @JvmSuppressWildcards Any?>): CashierBaseResponse<PayStatusResponse>?

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/threeDSDetails")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun threeDSDetails(@BodyParameter("") request: Map<String, @JvmSuppressWildcards Any?>): CashierBaseResponse<PayStatusResponse>?

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/payBehavior")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun payBehavior(@BodyParameter("") request: Map<String, @JvmSuppressWildcards Any?>): CashierBaseResponse<Any>?

    @Post(contentType = "application/json")
    @Path("/gulfstream/cashier/wakanda/outer/v1/cashier/queryPixCreditDetail")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Throws(IOException::class)
    fun queryPixCreditDetail(@BodyParameter("") request: PixCreditDetailRequest): CashierBaseResponse<PixCreditDetailResponse>?
}
