/*
 * Dispatches several second-phone and post-login account calls from Flutter through one shared
 * path. The string-map arguments become a SecondPhoneParam, the channel method name picks which
 * network method to call, and one callback returns the server response for all of them. Before the
 * dispatch, an account-session token from the arguments is stored in LoginStore and the URL
 * provider is switched to a custom base URL.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils

import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.LoginUrlProvider
import com.didi.unifylogin.base.net.pojo.request.SecondPhoneParam
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.store.LoginStore
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.google.gson.Gson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

class FSecondPhoneDissociate(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        val arguments = call.arguments
        val map = arguments as HashMap<String, String>
        // The session value is stored only when the key is present, so a missing key leaves the
        // previously stored token unchanged.
        val accountSession = map["X-IBT-Account-Session"] as String?
        accountSession?.let { LoginStore.getInstance().setSecondPhoneToken(it) }
        val loginRpcCallback: LoginRpcCallbackV2<SecondPhoneResponse?> = object : LoginRpcCallbackV2<SecondPhoneResponse?>() {
            override fun onSuccess(rpcResponseProxy: RpcResponseProxy<SecondPhoneResponse?>?) {
                super.onSuccess(rpcResponseProxy)
                val response = rpcResponseProxy?.content
                if (response == null) {
                    resultSuccess(Result.error(""))
                    return
                }
                if (response.errno == 0) {
                    resultSuccess(Result.from(response))
                } else {
                    // On a non-zero errno, an empty error field is filled from errmsg. Dart then
                    // finds a message in error whichever field the server used.
                    if (TextUtils.isEmpty(response.error)) {
                        response.error = response.errmsg
                    }
                    resultSuccess(Result.from(response))
                }
            }

            override fun onFailure(request: RpcRequest?, exception: IOException?) {
                super.onFailure(request, exception)
                resultSuccess(
                    Result.error(
                        context.resources.getString(com.didi.unifylogin.R.string.login_unify_net_error)
                    )
                )
            }
        }
        // These requests go to a separate account host; the default base url is restored at the end
        LoginUrlProvider.setUseCustomBaseUrl(true)
        LoginUrlProvider.setCustomBaseUrl("https://auth.example")
        val param = SecondPhoneParam(context, messenger.sceneNum)
        try {
            // Round-tripping the map through Gson JSON lets SecondPhoneParam's own field mapping
            // pick out the known keys. Keys that match no field are ignored by this typed copy,
            // but they still reach the request through param.parameter.
            val json = Gson().toJson(map)
            val resultParams = Gson().fromJson(json, SecondPhoneParam::class.java)
            param.method_type = resultParams.method_type
            param.verification_data = resultParams.verification_data
            param.uid = resultParams.uid
            param.user_type = resultParams.user_type
            param.first_name = resultParams.first_name
            param.last_name = resultParams.last_name
            param.os_type = resultParams.os_type
            param.open_passkey = resultParams.open_passkey
            // A login result passed along with the arguments is saved and not forwarded as a parameter
            if (map.containsKey("sign_response")) {
                try {
                    // The nested value is serialized again and parsed as a login response. It is
                    // saved only when it has a non-empty ticket and a positive uid, so a uid of 0
                    // is skipped.
                    val successResponse = Gson().fromJson(
                        Gson().toJson(map["sign_response"]),
                        BaseLoginSuccessResponse::class.java
                    )
                    if (successResponse != null && successResponse.ticket.length > 0 && successResponse.uid > 0) {
                        saveLoginInfo(successResponse)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The key is removed whether or not parsing succeeded, so the raw login response
                // never ends up in param.parameter.
                map.remove("sign_response")
            }
            // The whole remaining argument map is attached as it is, on top of the typed fields
            // copied above.
            param.parameter = map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // cell and ticket are read outside the try, so they are applied even if the Gson copy
        // above threw.
        val cell = map["cell"] as String?
        cell?.let { param.cell = it }
        val ticket = map["ticket"] as String?
        ticket?.let { param.ticket = it }
        val method = call.method
        if (method != null) {
            // A method name that matches none of these branches sends no request, so the shared
            // callback never runs for it.
            when (method) {
                "secondPhoneDissociate" -> LoginModel.getFlutterNet(context).dissociate(param, loginRpcCallback)
                "secondPhoneCheckDissociate" -> LoginModel.getFlutterNet(context).checkDissociation(param, loginRpcCallback)
                "secondPhoneGetAuthMethods" -> LoginModel.getFlutterNet(context).authMethods(param, loginRpcCallback)
                "secondPhoneSubmitVerifyInfo" -> LoginModel.getFlutterNet(context).verify(param, loginRpcCallback)
                "userPostLoginAction" -> LoginModel.getFlutterNet(context).userPostLoginAction(param, loginRpcCallback)
                "storeUserName" -> LoginModel.getFlutterNet(context).storeUsername(param, loginRpcCallback)
                "whatsAppNotify" -> LoginModel.getFlutterNet(context).whatsAppNotify(param, loginRpcCallback)
            }
        }
        // This runs whether or not a branch matched, and also when the method name is null.
        LoginUrlProvider.setUseCustomBaseUrl(false)
    }
}
