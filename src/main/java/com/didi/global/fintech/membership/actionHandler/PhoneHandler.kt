/*
 * Handles the phone-binding action. If a bind-failed action arrives inside MembershipMainActivity,
 * it toasts and sends the fragment stack back to its end. Otherwise it starts the phone-input flow
 * and turns the flow's boolean outcome into a MembershipResult for the caller.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.MembershipMainActivity
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.base.FragmentActionVM
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.wallet_ui.WalletToast

/**
 * 绑定手机号
 * 就是走手机号输入步骤的流程扫描，需要提供外部监听 callback，
 * 通知调用方绑定结果
 */
internal class PhoneHandler : BaseActionTypeHandler() {
    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((result: MembershipResult) -> Unit)?
    ) {
        // 绑定失败，并且在 MembershipMainActivity 内，需要处理
        if (data != null && data.actionType == ActionType.ACCOUNT_BIND_FAILED.value &&
            context is MembershipMainActivity) {
            // This branch returns before any flow starts, so the callback is not called for a bind
            // failure.
            WalletToast.toastFail(context,
                context.getString(R.string.Fintech_Payment_password_eouV_quYB))
            // The ViewModel is scoped to the activity, so its fragments observing fragmentBackLD
            // get the back-to-end action.
            ViewModelProvider(context as ViewModelStoreOwner).get(FragmentActionVM::class.java).fragmentBackLD
                .value = FragmentActionVM.BackAction().backToEnd()
            return
        }
        val controller = BaseController(context)
        controller.startFlow(MmbScreen.PHONE_INPUT, scene, data, newFlowRequired) {
            notifyBindResult(callback, context, it)
        }
    }

    companion object {

        /**
         * Maps success to MembershipResult(true, 0, null) and failure to (false, -1, a failure
         * message). With a null callback the result is dropped.
         */
        private fun notifyBindResult(callback: ((result: MembershipResult) -> Unit)?,
                                     context: Context, success: Boolean) {
            if (callback != null) {
                val result = MembershipResult(success, if (success) 0 else -1,
                    if (success) null else context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi))
                callback.invoke(result)
            }
        }
    }
}
