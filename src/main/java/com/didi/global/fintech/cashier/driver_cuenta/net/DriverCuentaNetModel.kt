/*
 * Sends driver account and withdrawal requests to one HTTPS host through an annotated RPC
 * interface, with each public method taking a caller's parameter map and a typed callback. Most
 * methods merge the common device and app fields from getBaseParams into the caller's map and pass
 * it straight to the matching POST endpoint. queryDriverInfo and openAccountRisk instead send
 * their data as a JSON string in a "params" field. The constructor's Context is used both to build
 * the RPC service and to read the base parameters on every call.
 */
package com.didi.global.fintech.cashier.driver_cuenta.net

import android.content.Context
import com.didi.global.fintech.cashier.driver_cuenta.resp.AccountStatusResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverCuentaBaseResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverInfoResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.FaceSessionResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.OpenAccountRiskResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.PaymentRuleResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.SendSmsCodeResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawCreateResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawManualCalculateResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawManualCreateResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawalProgressResp
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.global.fintech.cashier.ui.kts.toJson
import com.didi.sdk.util.SystemUtil
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.net.rpc.http.FormSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcService.Callback
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import global.didi.pay.threeds.network.interceptor.CashierCommonInterceptor

@Interception(RequestMonitorInterceptor::class)
class DriverCuentaNetModel(private val context: Context) {

    /**
     * Built once per model instance against HOST; every public method below sends through this
     * same proxy instead of creating a new one.
     */
    private val service = RpcServiceFactory(context).newRpcService(DriverCuentaNetService::class.java, HOST)
            as DriverCuentaNetService

    /**
     * Every endpoint here is a form-serialized POST whose reply is parsed with Gson into the named
     * response type and delivered to the callback on the main thread.
     */
    @Interception(CashierCommonInterceptor::class)
    interface DriverCuentaNetService : RpcService {
        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/payment/rule")
        fun queryPaymentRule(@BodyParameter("") params:Map<String, Any?>,
                             @TargetThread(ThreadType.MAIN)
                             callback: Callback<PaymentRuleResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/component/query")
        fun queryWithdrawalProgress(
                @BodyParameter("")
                params: Map<String, Any?>,
                @TargetThread(ThreadType.MAIN)
                callback: Callback<WithdrawalProgressResp>)

        /**
         * Calculate and create share one request shape; the wrappers below pass both the same
         * merged map, so a caller can reuse its map for both calls.
         */
        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/manual/calculate")
        fun queryWithdrawManualCalculate(@BodyParameter("") params:Map<String, Any?>,
                                         @TargetThread(ThreadType.MAIN)
                                         callback: Callback<WithdrawManualCalculateResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/manual/create")
        fun queryWithdrawManualCreate(@BodyParameter("") params:Map<String, Any?>,
                                      @TargetThread(ThreadType.MAIN)
                                      callback: Callback<WithdrawManualCreateResp>)

        /**
         * Unlike most endpoints, this one receives its payload JSON-encoded inside a "params" form
         * field, built by the wrapper of the same name below.
         */
        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/component/v2/channel/queryDriverInfo")
        fun queryDriverInfo(@BodyParameter("") params:Map<String, Any?>,
                            @TargetThread(ThreadType.MAIN)
                            callback: Callback<DriverInfoResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/component/v2/channel/createandbind")
        fun createAndBind(@BodyParameter("") params: Map<String, Any?>,
                          @TargetThread(ThreadType.MAIN)
                          callback: Callback<DriverCuentaBaseResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/component/v2/channel/updateCardInfo")
        fun updateCardInfo(@BodyParameter("") params: Map<String, Any?>,
                           @TargetThread(ThreadType.MAIN)
                           callback: Callback<DriverCuentaBaseResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/component/v2/create")
        fun withdrawCreate(@BodyParameter("") params: Map<String, Any?>,
                           @TargetThread(ThreadType.MAIN)
                           callback: Callback<WithdrawCreateResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/channel/update")
        fun channelUpdate(@BodyParameter("") params: Map<String, Any?>,
                          @TargetThread(ThreadType.MAIN)
                          callback: Callback<DriverCuentaBaseResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/component/v2/channel/sendDriverSmsCode")
        fun sendDriverSmsCode(@BodyParameter("") params: Map<String, Any?>,
                              @TargetThread(ThreadType.MAIN)
                              callback: Callback<SendSmsCodeResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/driver/face/getSession")
        fun getFaceSession(@BodyParameter("") params: Map<String, Any?>,
                           @TargetThread(ThreadType.MAIN)
                           callback: Callback<FaceSessionResp>)

        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/external/withdraw/card/status/query")
        fun cardStatusQuery(@BodyParameter("") params: Map<String, Any?>,
                            @TargetThread(ThreadType.MAIN)
                            callback: Callback<AccountStatusResp>)

        /**
         * This endpoint receives only one form field, "params", holding the JSON of the whole
         * request.
         */
        @Post
        @Serialization(FormSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/web_wallet/international/openAccountRisk")
        fun openAccountRisk(@BodyParameter("")
                                   params: Map<String, Any?>,
                                   @TargetThread(ThreadType.MAIN)
                                   callback: Callback<OpenAccountRiskResp>)
    }

    /**
     * Returns a fresh map on each call, so changes made by one request never leak into another.
     * The !! throws a NullPointerException if the utility returns null, so no request is sent in
     * that case.
     */
    private fun getBaseParams(): HashMap<String, Any?> {
        val params = PayBaseParamUtil.getHttpBaseParams(context)!!
        params["utc_offset"] = PayBaseParamUtil.getStringParam(context, "utc_offset")
        params["osChannel"] = "Android"
        // Copies the value under "appversion" to the "app_version" key, so both spellings are
        // sent; if "appversion" is absent, "app_version" is sent as null.
        params["app_version"] = params["appversion"]
        return params
    }

    /**
     * Merges the base fields into the caller's own map, so that map is changed after the call.
     * Base values overwrite caller keys of the same name, e.g. a caller "osChannel" of "x" is sent
     * as "Android".
     */
    fun queryPaymentRule(params: HashMap<String, Any?>, callback: Callback<PaymentRuleResp>) {
        params.putAll(getBaseParams())
        service.queryPaymentRule(params, callback)
    }

    fun queryWithdrawalProgress(params: HashMap<String, Any?>, callback: Callback<WithdrawalProgressResp>) {
        params.putAll(getBaseParams())
        service.queryWithdrawalProgress(params, callback)
    }

    fun queryWithdrawManualCalculate(params: HashMap<String, Any?>, callback: Callback<WithdrawManualCalculateResp>) {
        params.putAll(getBaseParams())
        service.queryWithdrawManualCalculate(params, callback)
    }

    fun queryWithdrawManualCreate(params: HashMap<String, Any?>, callback: Callback<WithdrawManualCreateResp>) {
        params.putAll(getBaseParams())
        service.queryWithdrawManualCreate(params, callback)
    }

    // Sends base and caller params as a JSON "params" field, alongside the base params as plain fields
    fun queryDriverInfo(bankCode: HashMap<String, Any?>,
                        callback: Callback<DriverInfoResp>) {
        // Base fields go in first and the caller's map second, so inside the JSON a caller key
        // such as "lang" overrides the base value. The caller's map itself is left unchanged here.
        val params = HashMap<String, Any?>()
        val baseParams = getBaseParams()
        params.putAll(baseParams)
        params.putAll(bankCode)

        // The outer form carries the JSON under "params" plus the base fields again as plain
        // fields, so the server gets them both ways.
        val paramsFinish = HashMap<String, Any?>()
        paramsFinish["params"] = params.toJson()
        paramsFinish.putAll(baseParams)
        service.queryDriverInfo(paramsFinish, callback)
    }

    /**
     * The same merge as the other wrappers: the base fields overwrite matching caller keys, and
     * the caller's map is changed.
     */
    fun createAndBind(params: HashMap<String, Any?>, callback: Callback<DriverCuentaBaseResp>) {
        params.putAll(getBaseParams())
        service.createAndBind(params, callback)
    }

    fun updateCardInfo(params: HashMap<String, Any?>, callback: Callback<DriverCuentaBaseResp>) {
        params.putAll(getBaseParams())
        service.updateCardInfo(params, callback)
    }

    /**
     * A caller key that matches a base field, such as "lang", is replaced before the create
     * request is sent.
     */
    fun withdrawCreate(params: HashMap<String, Any?>, callback: Callback<WithdrawCreateResp>) {
        params.putAll(getBaseParams())
        service.withdrawCreate(params, callback)
    }

    fun channelUpdate(params: HashMap<String, Any?>, callback: Callback<DriverCuentaBaseResp>) {
        params.putAll(getBaseParams())
        service.channelUpdate(params, callback)
    }

    /**
     * The SMS request carries the same base fields as the other endpoints, merged into the
     * caller's map.
     */
    fun sendDriverSmsCode(params: HashMap<String, Any?>, callback: Callback<SendSmsCodeResp>) {
        params.putAll(getBaseParams())
        service.sendDriverSmsCode(params, callback)
    }

    /**
     * Face session parameters are merged the same way; the caller's map keeps the base fields
     * after the call.
     */
    fun getFaceSession(params: HashMap<String, Any?>, callback: Callback<FaceSessionResp>) {
        params.putAll(getBaseParams())
        service.getFaceSession(params, callback)
    }

    /**
     * After the base merge this map holds the base fields plus the caller's own keys.
     */
    fun cardStatusQuery(params: HashMap<String, Any?>, callback: Callback<AccountStatusResp>) {
        params.putAll(getBaseParams())
        // Added last, so "caller" is always "fintech_sdk" even if the caller or the base fields
        // supplied another value.
        params.putAll(mapOf("caller" to "fintech_sdk"))
        service.cardStatusQuery(params, callback)
    }

    // The whole request is sent as a single JSON "params" field
    fun openAccountRisk(params: HashMap<String, Any?>, callback: Callback<OpenAccountRiskResp>) {
        // Only chosen base fields are copied, not the whole map, and "location_country" is renamed
        // to "country_code". These writes replace any caller values under the same keys, and they
        // change the caller's map.
        val baseParams = getBaseParams()
        params["country_code"] = baseParams["location_country"]
        params["lang"] = baseParams["lang"]
        params["lat"] = baseParams["lat"]
        params["lng"] = baseParams["lng"]
        // Reads the "app_version" key that getBaseParams copied from "appversion", so it is null
        // when that source key is missing.
        params["app_version"] = baseParams["app_version"]
        // If the cashier config has no extraInfo map, this sets "app_id" to null rather than
        // leaving the key out.
        params["app_id"] = CashierFacade.getInstance().initConfig.extraInfo?.get("app_id")
        params["real_ip_now"] = SystemUtil.getIPAddress(CashierFacade.getInstance().application)
        // Only the JSON form of the map is sent, so none of the base fields appear as separate
        // form fields for this endpoint.
        service.openAccountRisk(mapOf("params" to params.toJson()), callback)
    }

    companion object {
        private const val HOST = "https://pay.example"
    }
}
