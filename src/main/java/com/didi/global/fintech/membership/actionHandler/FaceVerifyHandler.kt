/*
 * Handles the face-verification action by starting the FACE screen through a BaseController and
 * turning its Boolean into a MembershipResult. It is a class rather than an object, so each use
 * needs its own instance.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.membershiplogin.membership_user.MembershipResult

internal class FaceVerifyHandler : BaseActionTypeHandler() {

    /**
     * true maps to (true, 0, null) and false maps to (false, -1, localized error). This matches
     * the CPF handler's mapping.
     */
    private fun notifyResult(callback: ((MembershipResult) -> Unit)?, context: Context, success: Boolean) {
        callback?.invoke(
            MembershipResult(success, if (success) 0 else -1,
                if (success) null else context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi))
        )
    }

    override fun handle(
        context: Context,
        actionData: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult) -> Unit)?
    ) {
        // Unlike the CPF handler, the base handle is not called first, and the caller's scene is
        // passed through unchanged.
        val controller = BaseController(context)
        controller.startFlow(MmbScreen.FACE, scene, actionData, newFlowRequired) {
            notifyResult(callback, context, it)
        }
    }
}
