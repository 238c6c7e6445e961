/*
 * Each public method builds a body or query map, puts the common parameters from getCommonParam
 * into the query and calls the matching PenaltyRpcService method, which returns the parsed
 * response object instead of taking a callback. Several endpoints come in two forms with the same
 * path: one keyed by governanceId and externalId through ids, and a "New" one keyed by an
 * externalIds list plus its own extra fields. The interface annotations give every request the
 * RequestMonitorInterceptor and a 30-second connect timeout.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.content.Context
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.wallet.global.wallet.penalty.resp.AccountStatusInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.AddressDetail
import com.didi.payment.wallet.global.wallet.penalty.resp.CpfPageInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.CpfStatusInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.FaceVerificationPageInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyRcvEntity
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyResult
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyReviewInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.WealthPageInfo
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
import com.didichuxing.foundation.rpc.annotation.Timeout

/**
 * Requests of the penalty ("account restriction") pages, blocking, for WalletNet.withContext: the
 * account's status, a step's page (type 1 wealth sources, 7 CPF check), the upload of a step's
 * answers, the CPF status, the face check session and the review progress. A penalty of the new
 * kind is named by its requests' externalIds, an older one by its governanceId and externalId.
 */
class PenaltyPageModel(context: Context) :
    WNetModel<PenaltyPageModel.PenaltyRpcService>(context, PenaltyRpcService::class.java) {

    /**
     * Both keys are always in the map; a null id stays in it as a null value rather than being
     * dropped here.
     */
    private fun ids(governanceId: String?, externalId: String?): Map<String, Any?> =
        mapOf("governanceId" to governanceId, "externalId" to externalId)

    /**
     * The account status needs no ids, only the common parameters.
     */
    fun getAccountStatusInfo(): AccountStatusInfo? = service.getAccountStatusInfo(getCommonParam(context))

    /**
     * Being a GET, the ids are merged into the query map instead of a body; putAll mutates the map
     * getCommonParam returned, so that map must be mutable.
     */
    fun getPenaltyReviewInfo(governanceId: String?, externalId: String?): PenaltyReviewInfo? =
        service.getPenaltyReviewInfo(getCommonParam(context).apply { putAll(ids(governanceId, externalId)) })

    /**
     * Common parameters go in the query, the ids in the JSON body.
     */
    fun urgeOrder(governanceId: String?, externalId: String?): WBaseResp? =
        service.urgeOrder(getCommonParam(context), ids(governanceId, externalId))

    /**
     * The + builds a new map, e.g. type 1 gives the body {governanceId, externalId, type: 1}.
     */
    fun getPenaltyInfo(governanceId: String?, externalId: String?, type: Int): PenaltyInfo? =
        service.getPenaltyInfo(getCommonParam(context), ids(governanceId, externalId) + ("type" to type))

    /**
     * Same endpoint as getPenaltyInfo, but the body carries externalIds instead of governanceId
     * and externalId.
     */
    fun getPenaltyInfoNew(externalIds: List<String?>?, type: Int): PenaltyInfo? =
        service.getPenaltyInfo(getCommonParam(context), mapOf("externalIds" to externalIds, "type" to type))

    /**
     * Every section key is sent, even when null; a caller fills only the section of its own step
     * and sets isLast for the flow's final step.
     */
    fun uploadPenaltyInfo(
        governanceId: String?,
        externalId: String?,
        faceVerificationPageInfo: FaceVerificationPageInfo? = null,
        wealthPageInfo: WealthPageInfo? = null,
        cpfPageInfo: CpfPageInfo? = null,
        addressPageInfo: AddressDetail? = null,
        isLast: Boolean = false
    ): PenaltyResult? = service.uploadPenaltyInfo(getCommonParam(context), ids(governanceId, externalId) + mapOf(
        "faceVerificationPageInfo" to faceVerificationPageInfo,
        "wealthPageInfo" to wealthPageInfo,
        "cpfPageInfo" to cpfPageInfo,
        "addressPageInfo" to addressPageInfo,
        "isLast" to isLast
    ))

    /** requestInfo: the step's sections (IncomePageInfo), or the face check's result alone. */
    fun uploadPenaltyInfoNew(externalIds: List<String?>?, requestInfo: Any?, isLast: Boolean): PenaltyResult? =
        service.uploadPenaltyInfo(getCommonParam(context), mapOf(
            "externalIds" to externalIds, "requestInfo" to requestInfo, "isLast" to isLast
        ))

    /**
     * The older form: the ids alone, without unBlockDeadlines.
     */
    fun getCpfStatus(governanceId: String?, externalId: String?): CpfStatusInfo? =
        service.getCpfStatus(getCommonParam(context), ids(governanceId, externalId))

    /**
     * The newer form takes the step's unBlockDeadlines next to the externalIds, in the same body.
     */
    fun getCpfStatusNew(externalIds: List<String?>?, unBlockDeadlines: String?): CpfStatusInfo? =
        service.getCpfStatus(getCommonParam(context), mapOf("externalIds" to externalIds, "unBlockDeadlines" to unBlockDeadlines))

    /**
     * Asks for the session the face check runs in, keyed like the other older-form requests.
     */
    fun registrationSessionId(governanceId: String?, externalId: String?): PenaltyRcvEntity? =
        service.registrationSessionId(getCommonParam(context), ids(governanceId, externalId))

    /**
     * These two annotations apply to every method of the interface: each request passes through
     * RequestMonitorInterceptor, and the connect timeout is 30,000 ms, that is 30 seconds.
     */
    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30_000)
    interface PenaltyRpcService : RpcService {

        // No Callback parameter here or below: each method returns the deserialized response
        // itself, which is what makes the public wrappers blocking.
        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/account/status")
        fun getAccountStatusInfo(@QueryParameter("") params: Map<String, Any?>): AccountStatusInfo?

        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/review/info")
        fun getPenaltyReviewInfo(@QueryParameter("") params: Map<String, Any?>): PenaltyReviewInfo?

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/review/urge")
        fun urgeOrder(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): WBaseResp?

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/page/info")
        fun getPenaltyInfo(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PenaltyInfo?

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/page/upload")
        fun uploadPenaltyInfo(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PenaltyResult?

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/cpf/status")
        fun getCpfStatus(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): CpfStatusInfo?

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/penalty/ato/session")
        fun registrationSessionId(@QueryParameter("") params: Map<String, Any?>, @BodyParameter("") body: Map<String, Any?>): PenaltyRcvEntity?
    }
}
