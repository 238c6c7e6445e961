/*
 * Creates a new passkey on the device for Flutter and returns the registration data built from it.
 * Arguments are read twice: once as a PasskeyRegisterBean through a Gson round-trip, and once as
 * loose strings through stringOrEmpty, which fill any bean fields the JSON left null.
 * CredentialManagerUtils runs the platform credential flow and reports through
 * PassKeyLoginListener. A JSON reply is parsed into CreatePasskeyResponseData and repackaged as a
 * CreatePasskeyResponse together with the session, user id and user name from the arguments.
 * Replies go straight to result.success.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.base.net.pojo.response.CreatePasskeyResponse
import com.didi.unifylogin.base.net.pojo.response.CreatePasskeyResponseData
import com.didi.unifylogin.base.net.pojo.response.PasskeyRegisterBean
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.utils.passkey.CredentialManagerUtils
import com.didi.unifylogin.utils.passkey.PassKeyLoginListener
import com.google.gson.Gson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FStartRegisterPasskey(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        val arguments = call.arguments
        val map = arguments as HashMap<String, String>
        // Reading the raw values lets non-string arguments still become text. For example, a
        // userId sent as 42 becomes "42".
        val flutterDomain = stringOrEmpty(arguments["domain"])
        val flutterSessionId = stringOrEmpty(arguments["sessionId"])
        val flutterUserId = stringOrEmpty(arguments["userId"])
        val flutterUserName = stringOrEmpty(arguments["userName"])
        val flutterAppName = stringOrEmpty(arguments["appName"])
        try {
            val json = Gson().toJson(map)
            val bean = Gson().fromJson(json, PasskeyRegisterBean::class.java)
            // Fallbacks apply only where the JSON left a field null, so a value Gson already
            // parsed wins. appName has no bean field here and is always taken from the arguments.
            if (bean.domain == null) bean.domain = flutterDomain
            if (bean.userId == null) bean.userId = flutterUserId
            if (bean.sessionId == null) bean.sessionId = flutterSessionId
            if (bean.userName == null) bean.userName = flutterUserName
            val credentialManagerUtils = CredentialManagerUtils(context!!)
            // The assertions need userId, userName and domain to be non-null. After the fallbacks
            // above, each holds at least an empty string.
            credentialManagerUtils.createPassKey(bean.userId!!, bean.userName!!, bean.domain!!, bean.sessionId, flutterAppName, bean.credentialIds, object : PassKeyLoginListener {
                override fun onFailed(reqCode: Int, errMsg: String?) {
                    // Platform failures pass their own request code and message through unchanged.
                    result.success(Result.error(reqCode, errMsg))
                }

                override fun onSuccess(createPasswordResult: String?) {
                    if (createPasswordResult != null) {
                        val bean = CreatePasskeyResponse().apply {
                            sessionId = flutterSessionId
                            // A userId that is not decimal text, such as an empty string, keeps
                            // the default 0.
                            userId = flutterUserId.toLongOrNull() ?: 0
                            userName = flutterUserName
                        }
                        try {
                            val gson = Gson()
                            // A reply that is not valid JSON, or that lacks a response object,
                            // ends in the catch below with the exception's message.
                            val passkeyResponseData = gson.fromJson(
                                createPasswordResult, CreatePasskeyResponseData::class.java
                            )
                            bean.apply {
                                credentialId = passkeyResponseData.id
                                clientDataJSON = passkeyResponseData.response.clientDataJSON
                                attestationObject = passkeyResponseData.response.attestationObject
                            }
                            result.success(Result.from(bean))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            result.success(Result.error(e.message))

                        }
                    } else {
                        // A null reply from the platform is reported with the localized
                        // network-error string.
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
        } catch (e: Exception) {
            // Failures while building the bean or starting the flow, including the assertions
            // above, return the exception's message.
            result.success(Result.error(e.message))
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Maps null to "", returns strings unchanged and formats anything else with toString. For
         * example, 3.0 becomes "3.0".
         */
        fun stringOrEmpty(o: Any?): String {
            return when (o) {
                null -> {
                    ""
                }

                is String -> {
                    o
                }

                else -> {
                    o.toString()
                }
            }
        }
    }
}
