/*
 * Drives biometric registration and authorization for the membership login. handle first writes
 * the action's token, user id, country code and phone into MembershipStore and the native-login
 * globals. It then asks the biometric view model whether to register. A yes pushes a bio source,
 * switches Membership.scene to BIO_REGISTER and runs the controller's register flow, and every
 * path ends with sharedVM.notifyPositiveResult. startAuthApply requests auth apply through
 * BiometricController and repeats: a verification step run by another handler feeds its
 * verifyToken and riskSessionId back into startAuthApply until the response is null or asks to
 * open biometrics.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.ActionHandleResult
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.controller.BiometricController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthApplyResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.membershiplogin.membership_user.MembershipResult

object BiometricHandler : BaseActionTypeHandler() {
    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult) -> Unit)?
    ) {
        data?.apply {
            // Unlike country code and phone below, token and fuid are written whenever data is
            // non-null.
            MembershipStore.saveFintechToken(fintechToken.toString(), context)
            MembershipStore.saveFUid(fuid.toString(), context)
            countryCallingCode?.apply {
                MembershipStore.saveCountryCode(this, context)
                // Each value is both persisted and assigned to its in-memory native-login global.
                nativeLoginCountryCode = this
            }
            phone?.apply {
                MembershipStore.savePhone(this, context)
                nativeLoginCell = this
            }

        }
        // The registration check runs even when data is null, in which case nothing was stored and
        // null is passed on.
        VMProvider.biometricVM.registerBiometric {
            onBiometricRegistered(context, data, it)
        }
    }

    private fun onBiometricRegistered(
        context: Context,
        data: ActionData?,
        registered: Boolean
    ) {
        if (!registered) {
            MmbOmegaUtil.fin_quicklogin_notguide_reason_bt()
            // Declining registration is logged and still reported as a positive result, so the
            // caller sees success either way.
            sharedVM.notifyPositiveResult()
        } else {
            // 注册
            VMProvider.biometricVM.pushBioSource()
            // The scene stays BIO_REGISTER only while the register flow runs; onRegisterFlowDone
            // sets it back to FINTECH_NATIVE_LOGIN.
            Membership.scene=LoginScene.BIO_REGISTER.value
            val controller = BiometricController(context)
            controller.startRegisterFlow(data) {
                onRegisterFlowDone(it)
            }
        }
    }

    /**
     * The registered flag is not checked: scene reset, source pop and positive result happen
     * however the flow ended.
     */
    private fun onRegisterFlowDone(registered: Boolean) {
        Membership.scene=LoginScene.FINTECH_NATIVE_LOGIN.value
        VMProvider.biometricVM.popBioSource()
        sharedVM.notifyPositiveResult()
    }

    fun startAuthApply(
        context: Context,
        actionType: Int?,
        applicationId: String? = null,
        verifyToken: String? = null,
        riskSessionId: String? = null
    ) {
        val controller = BiometricController(context)
        controller.authApply(actionType, applicationId, verifyToken, riskSessionId) {
            onAuthApplyResult(context, controller, it)
        }
    }

    private fun onAuthApplyResult(
        context: Context,
        controller: BiometricController,
        data: BMAuthApplyResp.Data?
    ) {
        // A null auth-apply response pops the bio source and finishes with a positive result.
        if (data == null) {
            VMProvider.biometricVM.popBioSource()
            sharedVM.notifyPositiveResult()
        } else {
            if (data.actionType == ActionType.BIOMETRIC_OPEN.value) {
                Membership.scene=LoginScene.BIO_REGISTER.value
                // Here the source is popped in onRegisterFinished through Membership.sourceStack
                // directly, not through biometricVM.popBioSource.
                controller.startRegisterFlow(data) {
                    onRegisterFinished(it)
                }
            } else {
                // Any other action type is resolved to its own handler, and that handler's
                // verification result is fed back into a new auth apply.
                ActionTypeHandlerFactory.getHandler(data.actionType).handleAction(context,data){
                    onVerifyResult(context, data, it)
                }
            }
        }
    }

    private fun onRegisterFinished(registered: Boolean) {
        Membership.scene=LoginScene.FINTECH_NATIVE_LOGIN.value
        Membership.sourceStack.pop()
        sharedVM.notifyPositiveResult()
    }

    private fun onVerifyResult(
        context: Context,
        data: BMAuthApplyResp.Data,
        verifyResult: ActionHandleResult
    ) {
        // The same actionType and applicationId are resent together with the verifyToken and
        // riskSessionId read by key from the handler result.
        startAuthApply(
            context,
            data.actionType,
            data.applicationId,
            verifyResult.get("verifyToken"),
            verifyResult.get("riskSessionId")
        )
    }
}
