/*
 * Completes an internal login and then offers biometric registration. handle persists the session
 * fields from actionData, fires the optional post-sign-in hook and notifies login. It then asks
 * biometricVM whether registration may proceed. Both the decline path and the finished register
 * flow end in sharedVM.notifyPositiveResult. While registration runs, the bio source is pushed and
 * the Membership scene is switched, and both are restored afterwards.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.controller.BiometricController
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PostSignInHookResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

internal object BiometricInternalHandler : BaseActionTypeHandler() {
    override fun handle(context: Context, actionData: ActionData?, scene: LoginScene?, isNewFlow: Boolean, callback: ((MembershipResult) -> Unit)?) {
        // When actionData is present, the token and uid are saved. The country code and phone are
        // also saved and copied to the native login fields, but only when they are non-null. With
        // null actionData nothing is stored, yet the hook, the notification and the biometric step
        // still run.
        actionData?.let { actionData ->
            MembershipStore.saveFintechToken(actionData.fintechToken.toString(), context)
            MembershipStore.saveFUid(actionData.fuid.toString(), context)
            actionData.countryCallingCode?.let {
                MembershipStore.saveCountryCode(it, context)
                nativeLoginCountryCode = it
            }
            actionData.phone?.let {
                MembershipStore.savePhone(it, context)
                nativeLoginCell = it
            }
        }
        // The hook is fire-and-forget, so its outcome never delays or changes the notification and
        // prompt that follow.
        triggerPostSignInHook(actionData?.businessVerifySessionId)
        Membership.notifyLogin() // 通知业务方登陆成功
        VMProvider.biometricVM.registerBiometric {
            onInternalBiometricRegistered(context, actionData, it)
        }
    }

    private fun onInternalBiometricRegistered(
        context: Context,
        actionData: ActionData?,
        isAllow: Boolean) {
        // Declining registration logs a not-guided reason event and still signals a positive
        // result, because login was already notified above.
        if (!isAllow) {
            MmbOmegaUtil.fin_quicklogin_notguide_reason_bt()
            sharedVM.notifyPositiveResult()
            return
        }

        // Pushing the bio source and setting the scene to BIO_REGISTER mark the register flow.
        // onBiometricFlowDone undoes both, so each push here is matched by that pop.
        VMProvider.biometricVM.pushBioSource()
        Membership.scene = LoginScene.BIO_REGISTER.value
        BiometricController(context).apply {
            startRegisterFlow(actionData) {
                onBiometricFlowDone(it)
            }
        }
    }

    private fun onBiometricFlowDone(it: Boolean) {
        // The flow's Boolean is not checked: the scene is always reset to FINTECH_NATIVE_LOGIN and
        // the source is popped before the positive result. A failed registration therefore does
        // not fail the login.
        Membership.scene = LoginScene.FINTECH_NATIVE_LOGIN.value
        VMProvider.biometricVM.popBioSource()
        sharedVM.notifyPositiveResult()
    }

    fun triggerPostSignInHook(businessVerifySessionId: String?) {
        // Only Brazil clients send the hook request; elsewhere this method does nothing. A null
        // session id is forwarded as is.
        if (MmbAppUtils.isBrazilClient()) {
            val net = MembershipNetModel(Membership.getApplicationContext())
            net.postSignInHook(businessVerifySessionId, object : RpcService.Callback<PostSignInHookResp?> {
                override fun onSuccess(result: PostSignInHookResp?) {
                    StringBuilder().append("postSignInHook result: ").append(result?.errno)
                }

                override fun onFailure(e: IOException?) {
                    StringBuilder().append("postSignInHook failed: ").append(e?.message)
                }
            })
        }
    }
}
