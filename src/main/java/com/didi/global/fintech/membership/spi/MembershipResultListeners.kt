/*
 * The listeners MembershipProcessorImpl registers for one flow each: a listener answers only the
 * result of the request it was made for (same uniqueId), unregisters itself and hands the result
 * to the caller's callback.
 */
package com.didi.global.fintech.membership.spi

import com.didi.global.fintech.membership.Membership
import com.didi.membershiplogin.membership_user.MembershipListener
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult

open class FlowResultListener(
    private val params: MembershipParams,
    private val callbackListener: ((MembershipResult) -> Unit)?
) : MembershipListener {

    override fun onResult(requestParams: MembershipParams, result: MembershipResult) {
        if (requestParams.uniqueId != params.uniqueId) return
        Membership.unregisterListener(this)
        callbackListener?.invoke(result)
    }
}

class MainLoginResultListener(params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)?) :
    FlowResultListener(params, callbackListener)

class NativeLoginResultListener(params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)?) :
    FlowResultListener(params, callbackListener)

class MemberLoginResultListener(params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)?) :
    FlowResultListener(params, callbackListener)

class RetrieveResultListener(params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)?) :
    FlowResultListener(params, callbackListener)

class SwitchBiometricResultListener(params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)?) :
    FlowResultListener(params, callbackListener)
