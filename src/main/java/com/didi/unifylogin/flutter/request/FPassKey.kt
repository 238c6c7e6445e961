/*
 * Serves four passkey channel methods with one handler. It reads the call arguments as a string
 * map, copies whichever passkey fields are present onto one request parameter, and picks the
 * network call by the channel method name. All four share the same callback, which returns the
 * response content, a null-content error or the generic net-error text.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.PasskeyParam
import com.didi.unifylogin.base.net.pojo.response.PasskeyResponse
import com.didi.unifylogin.flutter.Result
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException
import java.util.HashMap

internal class FPassKey(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        try {
            // Arguments must be a HashMap of strings; any other shape throws here and lands in the
            // catch below as a net error.
            val params = call.arguments as HashMap<String, String>
            val callback = object : LoginRpcCallbackV2<PasskeyResponse>() {
                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    super.onFailure(request, exception)
                    resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
                }

                override fun onSuccess(proxy: RpcResponseProxy<PasskeyResponse>?) {
                    super.onSuccess(proxy)
                    val content = proxy?.content
                    if (null == content) {
                        resultSuccess(Result.error(""))
                        return
                    }
                    resultSuccess(Result.from(content))
                }
            }
            val loginParam = PasskeyParam(context, messenger.sceneNum)
            // Each field is set only when its key is present, so absent keys leave the parameter's
            // own defaults. The same parameter serves every method, whatever fields that method
            // needs.
            params["ticket"]?.let { loginParam.ticket = it }
            params["passkeyOsType"]?.let { loginParam.passkeyOsType = it }
            params["credentialId"]?.let { loginParam.credentialId = it }
            params["passkeySessionId"]?.let { loginParam.passkeySessionId = it }
            params["clientDataJSON"]?.let { loginParam.clientDataJSON = it }
            params["authenticatorData"]?.let { loginParam.authenticatorData = it }
            params["attestationObject"]?.let { loginParam.attestationObject = it }
            params["signature"]?.let { loginParam.signature = it }

            // The method name selects the endpoint; for example, getPasskeys sends the filled
            // parameter through the network model's getPasskeys with the shared callback.
            when (call.method) {
                "getSignInByPasskeySession" -> LoginModel.getFlutterNet(context).getSignInByPasskeySession(loginParam, callback)
                "getPasskeys" -> LoginModel.getFlutterNet(context).getPasskeys(loginParam, callback)
                "deletePasskey" -> LoginModel.getFlutterNet(context).deletePasskey(loginParam, callback)
                "completeRegisterPasskey" -> LoginModel.getFlutterNet(context).completeRegisterPasskey(loginParam, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
        }

    }
}
