/*
 * Delivers a biometric outcome as a JSON object, on success or on failure.
 */
package com.didiglobal.pay.rcv.bio

import org.json.JSONObject

interface RcvBiometricCallback {
    fun onSuccess(result: JSONObject)
    fun onFailure(result: JSONObject)
}
