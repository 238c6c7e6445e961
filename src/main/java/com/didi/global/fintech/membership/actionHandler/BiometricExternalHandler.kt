/*
 * Handles the external biometric-registration guide action, reporting its outcome as string flags
 * in an ActionHandleResult. handleAction asks biometricVM whether registration may proceed. If it
 * may, BiometricController runs the register flow, and the outcome is then read back from
 * biometricVM.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import com.didi.global.fintech.membership.ActionHandleResult
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.controller.BiometricController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene

internal object BiometricExternalHandler : BaseActionTypeHandler() {
    override fun handleAction(context: Context, actionData: ActionData?, scene: LoginScene?, callback: ((ActionHandleResult) -> Unit)?) {
        // The result is tagged with this action type's value so the caller can tell which action
        // produced it. Both paths below fill and return this same instance.
        val result = ActionHandleResult(ActionType.BIOMETRIC_REGISTER_GUIDE_EXTERNAL.value)
        VMProvider.biometricVM.registerBiometric {
            onBiometricRegistered(result, callback, context, actionData, it)
        }
    }

    private fun onBiometricRegistered(
        result: ActionHandleResult,
        callback: ((ActionHandleResult) -> Unit)?,
        context: Context,
        actionData: ActionData?,
        isAllow: Boolean) {
        // When registration is not allowed, both flags are reported as the string "false" right
        // away and no controller flow starts. So this path never reports a user cancel.
        if (!isAllow) {
            result.extra["auth_result"] = false.toString()
            result.extra["user_cancel"] = false.toString()
            callback?.invoke(result)
            return
        }

        BiometricController(context).apply {
            startRegisterFlow(actionData) {
                finishAuthResult(result, callback, it)
            }
        }
    }

    fun finishAuthResult(
        result: ActionHandleResult,
        callback: ((ActionHandleResult) -> Unit)?,
        it: Boolean) {
        // The flow's Boolean is ignored; both flags come from biometricVM once the flow ends.
        // user_cancel is "true" only when biometricAuthStatus equals exactly AUTHORIZE_CANCEL.
        result.extra["auth_result"] = VMProvider.biometricVM.authStatus().toString()
        result.extra["user_cancel"] = (VMProvider.biometricVM.biometricAuthStatus == "AUTHORIZE_CANCEL").toString()
        callback?.invoke(result)
    }
}
