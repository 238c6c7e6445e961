/*
 * The callbacks BiometricVM hands to the biometric SDK and to the gatekeeper request: each turns
 * the answer into what the view model's caller waits for.
 */
package com.didi.global.fintech.membership.vm

import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.MmbSuspendApiResp
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.pay.rcv.bio.RcvBiometricCallback
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Reads the SDK's answer {"code", "message", "result"} into a BiometricUsableInfo; a success
 * without a code counts as SUCCESS.
 */
class UsableCallback(private val callback: (BiometricVM.BiometricUsableInfo) -> Unit) : RcvBiometricCallback {

    override fun onSuccess(result: JSONObject) = deliver(result, BiometricVM.BiometricUsableInfo.SUCCESS)

    override fun onFailure(result: JSONObject) = deliver(result, null)

    private fun deliver(json: JSONObject, defaultCode: Int?) {
        callback(BiometricVM.BiometricUsableInfo().apply {
            code = if (json.has("code")) json.optInt("code") else defaultCode
            message = json.optString("message", "")
            result = json.optJSONObject("result")
        })
    }
}

/** Resumes with the gatekeeper's data, or an error with the server's message. */
class GateKeeperCallback(private val continuation: Continuation<MmbSuspendApiResp<LoginTypeResp.Data?>>) :
    RpcService.Callback<LoginTypeResp> {

    override fun onSuccess(value: LoginTypeResp?) {
        if (value != null && value.isValid() && value.data != null) {
            continuation.resume(MmbSuspendApiResp.Success(value.data))
        } else {
            continuation.resume(MmbSuspendApiResp.Error(value?.errmsg))
        }
    }

    override fun onFailure(exception: IOException?) {
        continuation.resume(MmbSuspendApiResp.Error(exception?.message))
    }
}
