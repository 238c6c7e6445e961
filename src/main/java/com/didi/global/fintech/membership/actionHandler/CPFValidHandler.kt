/*
 * Handles the CPF validation action by running the account-retrieval flow. The flow's
 * found/not-found Boolean is turned into a MembershipResult for the caller.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.controller.RetrieveController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.membershiplogin.membership_user.MembershipResult

internal object CPFValidHandler : BaseActionTypeHandler() {
    /**
     * found gives success with code 0 and no message; not found gives code -1 with a localized
     * error string.
     */
    private fun notifyResult(callback: ((MembershipResult) -> Unit)?, context: Context, found: Boolean) {
        callback?.invoke(
            if (found) MembershipResult(true, 0)
            else MembershipResult(false, -1,
                context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi))
        )
    }

    override fun handle(context: Context, actionData: ActionData?, scene: LoginScene?, isNewFlow: Boolean, callback: ((MembershipResult) -> Unit)?) {
        // The base class's handling runs before the retrieval flow is started.
        super.handle(context, actionData, scene, isNewFlow, callback)
        val controller = RetrieveController(context)
        // The screen and scene are fixed to RETRIEVE and FIND_ACCOUNT, so the scene argument has
        // no effect here.
        controller.startFlow(MmbScreen.RETRIEVE, LoginScene.FIND_ACCOUNT, actionData, isNewFlow) {
            notifyResult(callback, context, it)
        }
    }
}
