/*
 * Signs the user in by sending the account session id from Dart through the auth sign-in call.
 * request builds the auth parameter and sends it. On errno 0, the callback copies email,
 * credential and cell into the messenger, and handToken then stores the response, switches the
 * current country if it is known, saves login info and replies. A non-zero errno still records the
 * cell and returns the raw response, so Dart must check errno itself.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils

import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.AuthParam
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse
import com.didi.unifylogin.base.net.pojo.response.SignByAuthResponse
import com.didi.unifylogin.country.CountryManager
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.store.LoginStore
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

internal class FFintechSyncLogin(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {

    /**
     * Runs only for a successful response. It writes the login response and user type to the store
     * before saving login info. A countryId with no matching rule leaves the current country
     * unchanged.
     */
    fun handToken(response: BaseLoginSuccessResponse) {
        LoginStore.getInstance().setLoginSuccessResponse(response)
        LoginStore.getInstance().userType = response.userType
        val countryRule: CountryListResponse.CountryRule? = CountryManager.getIns().getCountryById(response.countryId)
        if (null != countryRule) {
            CountryManager.getIns().setCurrentCountry(countryRule)
        }
        LoginStore.getInstance().saveLoginInfo(response, messenger)
        resultSuccess(Result.from(response))
    }

    override fun request() {
        val accSessionId = call.argument<String>("acc_session_id")

        // 获取auth_channel，如果没有传则使用默认值"didi_fintech"
        val authChannel = call.argument<String>("auth_channel").let {
            // A null or empty auth_channel falls back to the fixed default channel name.
            if (it == null || TextUtils.isEmpty(it)) "didi_fintech" else it
        }
        
        // The same acc_session_id fills both the id token field and the account session id field.
        val param = AuthParam(context, messenger.sceneNum)
                .setAuthChannel(authChannel)
                .setIdToken(accSessionId)// 使用acc_session_id作为id_token
                .setMfaVersion(1)// 使用MFA1兼容
                .setAccSessionId(accSessionId)

        LoginModel.getFlutterNet(context).signByAuth(param, object : LoginRpcCallbackV2<SignByAuthResponse>() {
            override fun onFailure(request: RpcRequest?, exception: IOException?) {
                super.onFailure(request, exception)
                // Transport failures and empty bodies both reply with an error Result that carries
                // an empty message.
                resultSuccess(Result.error(""))
            }

            override fun onSuccess(proxy: RpcResponseProxy<SignByAuthResponse>?) {
                super.onSuccess(proxy)
                val content = proxy?.content
                if (null == content) {
                    resultSuccess(Result.error(""))
                    return
                }
                if (content.errno == 0) {// 成功
                    if (!TextUtils.isEmpty(content.email)) {
                        messenger.setHideEmail(content.email)
                    }
                    if (!TextUtils.isEmpty(content.credential)) {
                        messenger.setCredential(content.credential)
                    }
                    messenger.setCell(content.cell)
                    handToken(content)
                } else {
                    messenger.setCell(content.cell);
                    resultSuccess(Result.from(content))
                }
            }
        })
    }
}
