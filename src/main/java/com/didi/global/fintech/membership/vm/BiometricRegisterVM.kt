/*
 * Runs the biometric registration flow as a chain of callbacks that always ends by emitting on
 * finish. startBioApply asks BiometricController for an application. Each response is sent by its
 * action type to a handler from ActionTypeHandlerFactory. Verification steps feed their
 * verifyToken and riskSessionId back into another authApply call, so the cycle repeats until the
 * server returns BIOMETRIC_OPEN, an unrelated action or nothing. BIOMETRIC_OPEN submits the
 * result, updates the shared BiometricVM status and shows a toast.
 */
package com.didi.global.fintech.membership.vm

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.ActionHandleResult
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.controller.BiometricController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthApplyResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthOperateResultResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.payment.wallet_ui.WalletToast

/**
 * 生物识别注册
 *
 */
class BiometricRegisterVM(application: Application): BaseViewModel(application) {

    val bioController = BiometricController(application)

    /**
     * Fires once when the flow ends, whether it ends in success, failure, an empty response or an
     * unhandled action type, and observers decide how to close.
     */
    var finish = MutableLiveData<Unit>()

    override fun loadData() {
    }

    fun startBioApply(activity: Activity, applyData: ActionData?) {
        MmbOmegaUtil.fin_quickloginguide_start_bt()
        bioController.authApply(applyData?.actionType, applyData?.applicationId,
            businessVerifyMethods = applyData?.businessVerifyMethods) {
            onBioApplyReturned(activity, it)
        }
    }


    private fun onBioApplyReturned(activity: Activity, applyData: BMAuthApplyResp.Data?) {
        if (applyData == null) {
            finish.value = Unit
        } else {
            handleApplyData(activity, applyData)
        }
    }

    /**
     * Also called after each follow-up authApply, so one flow can pass through several handlers in
     * turn.
     */
    fun handleApplyData(activity: Activity, applyData: BMAuthApplyResp.Data?) {
        ActionTypeHandlerFactory.getHandler(applyData?.actionType).handleAction(activity, applyData) {
            handleActionResult(activity, applyData, it)
        }
    }

    private fun handleActionResult(activity: Activity, applyData: BMAuthApplyResp.Data?, result: ActionHandleResult) {
        // These three verification types mean another server round is needed: for example, a
        // RISK_VERIFY result repeats authApply with its verifyToken, and the new response goes
        // back through handleApplyData.
        if (result.actionType != ActionType.RISK_VERIFY.value &&
                result.actionType != ActionType.CUST_RETRIEVE_RISK_STEP.value &&
                result.actionType != ActionType.BIOMETRIC_VERIFY.value) {
            if (result.actionType == ActionType.BIOMETRIC_OPEN.value) {
                // The tokens are read from the handler result by key and sent with the application
                // id to confirm that biometrics are opened.
                bioController.authApplyResult(applyData?.applicationId,
                        verifyToken = result["verifyToken"],
                        riskSessionId = result["riskSessionId"]
                ) { operateResultData ->
                    onAuthOperateResult(operateResultData)
                }
            } else {
                // Any other action type ends the flow without a server call.
                finish.value = Unit
            }
        } else {
            bioController.authApply(applyData?.actionType, applyData?.applicationId,
                verifyToken = result["verifyToken"],
                riskSessionId = result["riskSessionId"],
                businessVerifyMethods = applyData?.businessVerifyMethods) {
                onAuthApplyReturned(activity, it)
            }
        }
    }

    private fun onAuthApplyReturned(activity: Activity, applyData: BMAuthApplyResp.Data?) {
        if (applyData == null) {
            finish.value = Unit
        } else {
            handleApplyData(activity, applyData)
        }
    }

    private fun onAuthOperateResult(operateResultData: BMAuthOperateResultResp.Data?) {
        // Counts as success only when success() returns true, so a null response is treated as a
        // failure.
        ifElse(operateResultData?.success() == true, {
            WalletToast.toastSuccess(operateResultData?.operateMessage)
            VMProvider.biometricVM.updateAuthStatus(BiometricVM.BIO_STATUS_AUTH)
            MmbOmegaUtil.fin_quickloginguide_result_bt("success")
        }, {
            WalletToast.toastFail(operateResultData?.operateMessage)
            VMProvider.biometricVM.updateAuthStatus(BiometricVM.BIO_STATUS_UNAUTH)
            MmbOmegaUtil.fin_quickloginguide_result_bt("fail")
        })
        // Runs after either branch, so every operate result ends the flow.
        finish.value = Unit
    }
}
