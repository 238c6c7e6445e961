/*
 * Runs the device side of a passkey sign-in for Flutter. It builds a sign-in request JSON from the
 * domain and session id, lets CredentialManagerUtils ask the user for a passkey, and returns the
 * assertion fields. The result is a GetPasskeyResponse holding the session id from the arguments
 * plus the credential id, client data, authenticator data and signature parsed from the platform's
 * JSON reply.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.base.net.pojo.response.GetPasskeyResponse
import com.didi.unifylogin.entrance.GetPasskeyResponseData
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.utils.passkey.CredentialManagerUtils
import com.didi.unifylogin.utils.passkey.PassKeyLoginListener
import com.google.gson.Gson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FStartSignInByPasskey(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        val arguments = call.arguments
        val map = arguments as HashMap<String, String>
        var flutterSessionId = ""
        // A missing sessionId or domain becomes an empty string instead of null, so request
        // building always receives text.
        map["sessionId"]?.let { flutterSessionId = it }
        var flutterDomain = ""
        flutterDomain = map["domain"] ?: ""
        val credentialManagerUtils = CredentialManagerUtils(context!!)
        val signInJson = credentialManagerUtils.createSignInRequestJson(flutterDomain, flutterSessionId)
        credentialManagerUtils.signInWithPasskey(signInJson, object : PassKeyLoginListener {
            override fun onFailed(reqCode: Int, errMsg: String?) {
                // Platform failures are passed through with their own code and message.
                result.success(Result.error(reqCode, errMsg))
            }

            override fun onSuccess(createPasswordResult: String?) {
                if (createPasswordResult != null) {
                    val bean = GetPasskeyResponse().apply {
                        sessionId = flutterSessionId
                    }
                    try {
                        val gson = Gson()
                        // Parsing errors, such as a reply missing the response object, are
                        // returned as an error carrying the exception's message.
                        val passkeyResponseData = gson.fromJson(createPasswordResult, GetPasskeyResponseData::class.java)
                        bean.apply {
                            credentialId = passkeyResponseData.id
                            clientDataJSON = passkeyResponseData.response.clientDataJSON
                            authenticatorData = passkeyResponseData.response.authenticatorData
                            signature = passkeyResponseData.response.signature
                        }
                        result.success(Result.from(bean))
                    } catch (e: Exception) {
                        result.success(Result.error(e.message))
                    }
                } else {
                    // A null reply is reported with the localized network-error string.
                    result.success(
                        Result.error(
                            context.getString(
                                com.didi.unifylogin.R.string.login_unify_net_error
                            )
                        )
                    )
                }
            }
        })
    }
}
