/*
 * Routes the retrieve action to RetrieveController. Brazil clients use the local retrieve reminder
 * with the action's session id, and all other clients use the remote one. Both completion
 * callbacks behave the same way: in the main login scene they broadcast a failed login result and
 * close MembershipMainActivity when that is the context.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.MembershipMainActivity
import com.didi.global.fintech.membership.controller.RetrieveController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.membershiplogin.membership_user.MembershipResult

class RetrieveHandler: BaseActionTypeHandler() {

    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult)->Unit)?
    ) {
        if (MmbAppUtils.isBrazilClient()) {
            RetrieveController(context).
            localRetrieveRemind(null, null, data?.businessVerifySessionId, false) {
                onLocalRetrieveResult(scene, context, it)
            }
        } else {
            RetrieveController(context).remoteRetrieveRemind(null) {
                onRemoteRetrieveResult(scene, context, it)
            }
        }
    }

    companion object {
        private fun onLocalRetrieveResult(scene: LoginScene?, context: Context, mResult: MembershipResult) {
            // Outside MAIN_LOGIN the result triggers no broadcast and no screen change.
            if (scene == LoginScene.MAIN_LOGIN) {
                // The broadcast reports false, so listeners see the login as not completed before
                // the activity closes.
                BaseActionTypeHandler.sendLoginResultBroadcast(context, false)
                if (context is MembershipMainActivity) {
                    context.finish()
                }
            }
        }

        private fun onRemoteRetrieveResult(scene: LoginScene?, context: Context, mResult: MembershipResult) {
            // Same handling as the local path, so both flows end the main login identically.
            if (scene == LoginScene.MAIN_LOGIN) {
                BaseActionTypeHandler.sendLoginResultBroadcast(context, false)
                if (context is MembershipMainActivity) {
                    context.finish()
                }
            }
        }
    }
}
