/*
 * Answers a Flutter query about whether passkeys can be used on this device, replying with a plain
 * Boolean instead of a Result wrapper. CredentialManagerUtils reports asynchronously through an
 * OttListener. Any failure, whether reported by the listener or thrown while constructing the
 * utility, becomes false, so Dart only ever sees true or false from this call.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.listener.LoginListeners
import com.didi.unifylogin.utils.passkey.CredentialManagerUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FPasskeySwitch(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        try {
            val credentialManagerUtils = CredentialManagerUtils(context!!)
            credentialManagerUtils.isPasskeyAvailable(object : LoginListeners.OttListener<Boolean> {
                override fun onSuccess(`object`: Boolean) {
                    resultSuccess(`object`)
                }

                override fun onFail(throwable: Throwable?) {
                    throwable?.printStackTrace()
                    resultSuccess(false)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            resultSuccess(false)
        }
    }
}
