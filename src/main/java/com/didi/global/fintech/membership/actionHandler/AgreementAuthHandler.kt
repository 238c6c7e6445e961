/*
 * Handles an agreement authorization action by opening the agreement page flow through
 * BaseController. It forwards the login scene and action data to that flow. The boolean the flow
 * reports goes to a private hook that takes no action on it.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.membershiplogin.membership_user.MembershipResult

object AgreementAuthHandler:BaseActionTypeHandler() {

    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult) -> Unit)?
    ) {
        // A new controller is created from the caller's context on every call.
        val controller = BaseController(context)
        controller.startFlow(MmbScreen.AGREEMENT_PAGE, loginScene = scene, actionData = data) {
            onAgreementResult(it)
        }
    }

    // The agreement flow result is not used
    private fun onAgreementResult(agreed: Boolean) {
    }
}
