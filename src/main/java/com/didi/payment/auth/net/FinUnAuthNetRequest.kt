/*
 * Builds request maps for listing, pre-revoking and revoking authorizations and passes them to
 * FinUnAuthRpcService through the service inherited from WNetModel. Each method starts from
 * getCommonParam and adds its own keys, turning nulls into empty strings. It then issues one call
 * whose result reaches the given callback.
 */
package com.didi.payment.auth.net

import android.content.Context

import com.didi.payment.auth.net.model.AuthListModel
import com.didi.payment.auth.net.model.FinAuthSubmitModel
import com.didi.payment.auth.net.model.RevokeModel
import com.didi.payment.auth.net.model.RevokePageModel
import com.didi.payment.commonsdk.net.WNetModel
import com.didichuxing.foundation.rpc.RpcService

import org.json.JSONObject

class FinUnAuthNetRequest(context: Context) : WNetModel<FinUnAuthRpcService>(
    context,
    FinUnAuthRpcService::class.java
) {

    /**
     * Sends only the common parameters and adds no keys of its own.
     */
    fun getAuthList(callback: RpcService.Callback<AuthListModel>?) {
        val commonParam = getCommonParam(context)
        service.getAuthList(commonParam, callback)
    }

    fun getRevokePage(
        clientId: String? = null,
        scopeType: String? = null,
        callback: RpcService.Callback<RevokePageModel>?
    ) {
        val commonParam = getCommonParam(context)
        commonParam.put("clientId", clientId ?: "")
        commonParam.put("scopeType", scopeType ?: "")
        service.getRevokePage(commonParam, callback)
    }

    /**
     * Carries the verification fields verifyType, verifyToken and sessionId together with clientId
     * and scopeType; for example, postRevoke(clientId = "c", callback = cb) sends the other four
     * keys as "".
     */
    fun postRevoke(
        verifyType: String? = null,
        verifyToken: String? = null,
        scopeType: String? = null,
        sessionId: String? = null,
        clientId: String? = null,
        callback: RpcService.Callback<RevokeModel>?
    ) {
        val commonParam = getCommonParam(context)
        commonParam.put("clientId", clientId ?: "")
        commonParam.put("scopeType", scopeType ?: "")
        commonParam.put("verifyType", verifyType ?: "")
        commonParam.put("verifyToken", verifyToken ?: "")
        commonParam.put("sessionId", sessionId ?: "")
        // The verify SDK version string is repeated at each place an appInfoDTO is built, here and
        // in FinAuthNetRequest, so a change must be made in all of them.
        val appInfoDTO = JSONObject()
        appInfoDTO.put("verifySdkVersion", "1.4") // SDK版本
        commonParam.put("appInfoDTO", appInfoDTO)
        service.postRevoke(commonParam, callback)
    }

    fun postRevokeSubmit(
        clientId: String? = null,
        scopeType: String? = null,
        callback: RpcService.Callback<FinAuthSubmitModel>?
    ) {
        val commonParam = getCommonParam(context)
        commonParam.put("clientId", clientId ?: "")
        commonParam.put("scopeType", scopeType ?: "")
        // postRevokeSubmit sends no verification fields, only clientId, scopeType and appInfoDTO.
        val appInfoDTO = JSONObject()
        appInfoDTO.put("verifySdkVersion", "1.4") // SDK版本
        commonParam.put("appInfoDTO", appInfoDTO)
        service.postRevokeSubmit(commonParam, callback)
    }
}
