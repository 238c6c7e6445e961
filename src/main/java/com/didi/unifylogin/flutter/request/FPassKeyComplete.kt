/*
 * Completes a passkey sign-in for Flutter. The channel arguments, a string map, are copied field
 * by field into a PasskeyParam and sent through the Flutter network model, and the server's answer
 * goes back through resultSuccess. The callback object is built first, but its body runs only
 * after completeSignInByPasskey is called at the end of request. On errno 0 the login info is
 * saved before the result is returned, so the stored session exists by the time Dart sees success.
 * Every error path, including an exception thrown while reading arguments, answers the channel
 * with an error Result.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.PasskeyParam
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.flutter.Result
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

class FPassKeyComplete(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        try {
            val arguments = call.arguments
            // The unchecked cast assumes Dart passed a map. A null or non-map argument throws
            // here, and the outer catch turns that into the network-error result.
            val map = arguments as HashMap<String, String>
            val completeCallback = object : LoginRpcCallbackV2<BaseLoginSuccessResponse?>() {
                override fun onSuccess(rpcResponseProxy: RpcResponseProxy<BaseLoginSuccessResponse?>?) {
                    super.onSuccess(rpcResponseProxy)
                    val response = rpcResponseProxy?.content
                    // A successful transport with no body is reported as an error with an empty
                    // message, not as a success.
                    if (response == null) {
                        resultSuccess(Result.error(""))
                        return
                    }
                    // Only errno 0 persists the session. Any other errno is still forwarded
                    // through Result.from, so Dart can read the server's code and message.
                    if (response.errno == 0) {
                        saveLoginInfo(response)
                    }
                    resultSuccess(Result.from(response))

                }

                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    super.onFailure(request, exception)
                    // Transport failures map to the localized network-error string, and the
                    // IOException detail is not passed on to Dart.
                    resultSuccess(
                        Result.error(
                            context.resources.getString(com.didi.unifylogin.R.string.login_unify_net_error)
                        )
                    )
                }
            }
            val param =
                PasskeyParam(context!!, messenger!!.sceneNum)
            // Each key is copied only when present, so a missing key leaves PasskeyParam's own
            // value for that field instead of writing null. For example, arguments without
            // "signature" leave param.signature untouched.
            var ticket: String?
            var passkeyOsType: String?
            var flutterCrentialId: String?
            var flutterPasskeySessionId: String?
            var flutterClientDataJSON: String?
            var flutterAuthenticatorData: String?
            var flutterAttestationObject: String?
            var flutterSignature: String?
            ticket = map["ticket"] as String?
            if (ticket != null) {
                param.ticket = ticket
            }
            passkeyOsType = map["passkeyOsType"] as String?
            if (passkeyOsType != null) {
                param.passkeyOsType = passkeyOsType
            }
            flutterCrentialId = map["credentialId"] as String?
            if (flutterCrentialId != null) {
                param.credentialId = flutterCrentialId
            }
            flutterPasskeySessionId = map["passkeySessionId"] as String?
            if (flutterPasskeySessionId != null) {
                param.passkeySessionId = flutterPasskeySessionId
            }
            flutterClientDataJSON = map["clientDataJSON"] as String?
            if (flutterClientDataJSON != null) {
                param.clientDataJSON = flutterClientDataJSON
            }
            flutterAuthenticatorData = map["authenticatorData"] as String?
            if (flutterAuthenticatorData != null) {
                param.authenticatorData = flutterAuthenticatorData
            }
            flutterAttestationObject = map["attestationObject"] as String?
            if (flutterAttestationObject != null) {
                param.attestationObject = flutterAttestationObject
            }
            flutterSignature = map["signature"] as String?
            if (flutterSignature != null) {
                param.signature = flutterSignature
            }
            // Sends the request, and the callback above delivers the result once the call
            // finishes.
            LoginModel.getFlutterNet(context).completeSignInByPasskey(param, completeCallback)
        } catch (e: Exception) {
            // Exceptions raised while casting arguments or building the parameter get the same
            // network-error message as a transport failure.
            e.printStackTrace()
            resultSuccess(
                Result.error(
                    context!!.resources.getString(com.didi.unifylogin.R.string.login_unify_net_error)
                )
            )
        }
    }
}
