/*
 * Starts the one-time-code flow for a membership action and reports its boolean outcome to the
 * caller as a MembershipResult, choosing the first screen by login scene.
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

class OtpHandler: BaseActionTypeHandler() {

    override fun handle(context: Context, data: ActionData?, scene: LoginScene?, newFlowRequired: Boolean, callback: ((MembershipResult) -> Unit)?) {
        super.handle(context, data, scene, newFlowRequired, callback)
        // 兼容修改手机号和登录时对手机号的展示 处理页面跳转
        val screen = if (scene == LoginScene.MODIFY_CELL || scene == LoginScene.FIND_ACCOUNT) MmbScreen.PHONE_INPUT else MmbScreen.CODE
        // Modify-cell and find-account scenes start at phone input; every other scene, including
        // null, goes straight to code entry.
        BaseController(context).startFlow(screen, scene, data, newFlowRequired) { result ->
            notifyResult(callback, context, result)
        }
    }

    companion object {

        private fun notifyResult(callback: ((MembershipResult) -> Unit)?, context: Context, result: Boolean) {
            // Success maps to code 0 with no message and failure to -1 with a localized error
            // string; a null callback drops the result.
            callback?.invoke(MembershipResult(result, if (result) 0 else -1, if (result) null else context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)))
        }
    }
}
