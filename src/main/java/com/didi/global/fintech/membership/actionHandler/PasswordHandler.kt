/*
 * Opens the password screen flow. For a password-setup action in the native login scene, the user
 * data carried by the action is stored first. The fintech token and fuid are always written. The
 * country code and phone are written to MembershipStore and to the native login globals only when
 * present. The boolean result of the flow is dropped, so the caller's callback is never invoked.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context

import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.membershiplogin.membership_user.MembershipResult

internal class PasswordHandler : BaseActionTypeHandler() {
    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((result: MembershipResult) -> Unit)?
    ) {
        // The store writes happen only when all three conditions hold; every other action goes
        // straight to the flow.
        if (data != null && data.actionType == ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value
            && scene == LoginScene.FINTECH_NATIVE_LOGIN) {
            //免登密码设置的一些特殊处理逻辑，这里把user信息保存一遍
            MembershipStore.saveFintechToken(data.fintechToken.toString(), context)
            MembershipStore.saveFUid(data.fuid.toString(), context)
            // A null code or phone keeps whatever value was stored before.
            data.countryCallingCode?.let {
                MembershipStore.saveCountryCode(it, context)
                nativeLoginCountryCode = it
            }
            data.phone?.let {
                MembershipStore.savePhone(it, context)
                nativeLoginCell = it
            }
        }
        // The PASSWORD flow starts in every case, including after the store writes above.
        BaseController(context).startFlow(MmbScreen.PASSWORD, scene, data, newFlowRequired) {
            ignoreFlowResult(it)
        }
    }

    companion object {
        private fun ignoreFlowResult(b: Boolean) {
        }
    }
}
