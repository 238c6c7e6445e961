/*
 * Routes biometric calls to a BiometricServiceProvider that DRouter looks up once, when the object
 * is first initialised. Each method delegates to that provider; when none is registered, the
 * callback methods report a failure JSON and the params getter falls back to an empty string.
 */
package com.didiglobal.pay.rcv.bio

import android.content.Context
import com.didi.drouter.api.DRouter
import org.json.JSONObject

object BiometricSecure {

    @JvmField
    var serviceProvider: BiometricServiceProvider? =
        DRouter.build(BiometricServiceProvider::class.java).getService()

    /**
     * Failure payload with code -1 and a null result, built fresh on every call.
     */
    fun unimplementedResult(): JSONObject {
        return JSONObject().apply {
            put("code", -1)
            put("message", "BiometricServiceProvider is not yet implemented")
            put("result", null)
        }
    }

    fun canBiometricAuthenticate(
        context: Context,
        data: RcvBiometric,
        callback: RcvBiometricCallback,
    ) {
        // The provider method returns Unit, so the run branch fires only when serviceProvider is
        // null.
        serviceProvider?.canBiometricAuthenticate(context, data, callback) ?: run {
            callback.onFailure(unimplementedResult())
        }
    }

    fun getBiometricDdfpParams(): Any? {
        return serviceProvider?.getBiometricDdfpParams() ?: ""
    }

    fun startBiometricAuthentication(
        params: RcvBiometric,
        callback: RcvBiometricCallback,
    ) {
        serviceProvider?.startBiometricAuthentication(params, callback) ?: run {
            callback.onFailure(unimplementedResult())
        }
    }
}
