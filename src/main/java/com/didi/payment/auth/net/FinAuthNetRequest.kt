/*
 * Builds the request maps for the four authorization calls and passes them to the matching methods
 * of FinAuthRpcService. The results come back through the caller's callback. Each method starts
 * from the common parameters returned by getCommonParam, adds its own keys, and hands the map to
 * the service inherited from WNetModel. Null arguments are written as empty strings, so every key
 * is sent even when the caller has nothing for it.
 */
package com.didi.payment.auth.net

import android.content.Context

import com.didi.payment.auth.net.model.BizVerifyModel
import com.didi.payment.auth.net.model.ConsentPageModel
import com.didi.payment.auth.net.model.FinAuthSubmitModel
import com.didi.payment.auth.net.model.RiskVerifyModel
import com.didi.payment.commonsdk.net.WNetModel
import com.didichuxing.foundation.rpc.RpcService

import org.json.JSONObject

/**
 * The interface class passed to WNetModel is the type of the inherited service field that every
 * method below calls.
 */
class FinAuthNetRequest(context: Context) : WNetModel<FinAuthRpcService>(
    context,
    FinAuthRpcService::class.java
) {

    /**
     * All arguments default to null, so a caller may name only callback; for example,
     * getConsentPage(callback = cb) sends authState, scopeType and clientId as "".
     */
    fun getConsentPage(
        authState: String? = null,
        scopeType: String? = null,
        clientId: String? = null,
        callback: RpcService.Callback<ConsentPageModel>?
    ) {
        val commonParam = getCommonParam(context)
        commonParam.put("authState", authState ?: "")
        commonParam.put("terminalType", "SAME_APP") // 终端类型 SAME_APP:同app应用
        commonParam.put("scopeType", scopeType ?: "")
        commonParam.put("clientId", clientId ?: "")
        service.getConsentPage(commonParam, callback)
    }

    fun postAuthSubmit(
        authState: String? = null,
        scopeType: String? = null,
        clientId: String? = null,
        callback: RpcService.Callback<FinAuthSubmitModel>?
    ) {
        val commonParam = getCommonParam(context)
        commonParam.put("scopeType", scopeType ?: "")
        // authorizedScopes is sent as a one-item list, fixed to AGREEMENT_PAY whatever scopeType
        // the caller gives.
        commonParam.put("authorizedScopes", listOf("AGREEMENT_PAY")) // 协议支付
        // appInfoDTO is a nested object carrying the fixed verify SDK version, and postBizVerify
        // builds the same one.
        val appInfoDTO = JSONObject()
        appInfoDTO.put("verifySdkVersion", "1.4") // SDK版本
        commonParam.put("appInfoDTO", appInfoDTO)
        commonParam.put("authState", authState ?: "")
        commonParam.put("clientId", clientId ?: "")
        service.postAuthSubmit(commonParam, callback)
    }

    fun postBizVerify(
        verifyType: String? = null,
        verifyToken: String? = null,
        authState: String? = null,
        sessionId: String? = null,
        clientId: String? = null,
        callback: RpcService.Callback<BizVerifyModel>?
    ) {
        val commonParam = getCommonParam(context)
        commonParam.put("verifyType", verifyType ?: "")
        commonParam.put("verifyToken", verifyToken ?: "")
        commonParam.put("authState", authState ?: "")
        commonParam.put("sessionId", sessionId ?: "")
        commonParam.put("clientId", clientId ?: "")
        val appInfoDTO = JSONObject()
        appInfoDTO.put("verifySdkVersion", "1.4") // SDK版本
        commonParam.put("appInfoDTO", appInfoDTO)
        service.postBizVerify(commonParam, callback)
    }

    fun postRiskVerify(
        verifyToken: String? = null,
        authState: String? = null,
        sessionId: String? = null,
        clientId: String? = null,
        callback: RpcService.Callback<RiskVerifyModel>?
    ) {
        // Unlike postBizVerify, this request carries no verifyType and no appInfoDTO.
        val commonParam = getCommonParam(context)
        commonParam.put("verifyToken", verifyToken ?: "")
        commonParam.put("authState", authState ?: "")
        commonParam.put("sessionId", sessionId ?: "")
        commonParam.put("clientId", clientId ?: "")
        service.postRiskVerify(commonParam, callback)
    }
}
