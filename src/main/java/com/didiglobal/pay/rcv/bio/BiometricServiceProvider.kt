/*
 * Contract a biometric backend implements; BiometricSecure delegates to it, and results come back
 * through RcvBiometricCallback.
 */
package com.didiglobal.pay.rcv.bio

import android.content.Context

interface BiometricServiceProvider {
    fun canBiometricAuthenticate(
        context: Context,
        data: RcvBiometric,
        callback: RcvBiometricCallback
    )

    fun getBiometricDdfpParams(): Any

    fun startBiometricAuthentication(
        data: RcvBiometric,
        callback: RcvBiometricCallback
    )
}
