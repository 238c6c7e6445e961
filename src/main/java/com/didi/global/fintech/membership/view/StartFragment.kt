/*
 * Entry screen of the membership flow that picks a path from the login scene and reports the
 * outcome through the result callbacks. Biometric registration checks device support, then repeats
 * authApplySuspend. Each response goes to the handler for its action type, and the ids and tokens
 * it yields are fed into the next request until the server returns BIOMETRIC_OPEN; the collected
 * values are then submitted with authApplyResult. Native login fetches gatekeeper data and
 * replaces the flow with an OTP or biometric login screen.
 */
package com.didi.global.fintech.membership.view

import android.view.View
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.controller.BiometricController
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.utils.launch
import com.didi.global.fintech.membership.utils.runOnce
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.vm.BiometricVM
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.wallet_ui.WalletToast

class StartFragment : MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener {

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_start
    }

    override fun onTitleLeftClick() {
        backToPrePage()
    }

    /**
     * Any scene other than native login or biometric registration ends the screen at once with a
     * negative result.
     */
    override fun initContentView(view: View) {
        when (loginScene) {
            LoginScene.FINTECH_NATIVE_LOGIN -> {
                startLogin()
            }
            LoginScene.BIO_REGISTER -> {
                startBioRegister()
            }
            else -> {
                notifyNegativeResult()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        backToPrePage()
        return true
    }

    fun startBioRegister() {
        val ctx = requireActivity()
        val biometricController = BiometricController(ctx)
        launch {
            val biometricVM = VMProvider.biometricVM
            val usableInfo = biometricVM.getUsableSuspend()
            // Unknown usable-info codes fall back to the generic error toast, and every refusal
            // ends with a negative result.
            if (!usableInfo.canRegister()) {
                when (usableInfo.code) {
                    BiometricVM.BiometricUsableInfo.DEVICE_NOT_ALLOWED -> {
                        WalletToast.toastFail(BiometricVM.BiometricUsableInfo.deviceNotAllowedToast)
                    }
                    BiometricVM.BiometricUsableInfo.NO_BIO_INFO -> {
                        WalletToast.toastFail(BiometricVM.BiometricUsableInfo.noBioInfoToast)
                    }
                    else -> {
                        WalletToast.toastFail(BiometricVM.BiometricUsableInfo.errorToast)
                    }
                }
                notifyNegativeResult()
                return@launch
            }

            // Wrapped with runOnce and invoked on every pass of the loop below, after a non-null
            // response.
            val omegaOnce = runOnce {
                MmbOmegaUtil.fin_quickloginguide_start_bt()
            }

            // All four are null for the first request; each pass overwrites them from the latest
            // response and its handler's extras.
            var actionType : Int? = null
            var applicationId : String? = null
            var verifyToken : String? = null
            var riskSessionId : String? = null

            var resp = biometricController.authApplySuspend(actionType, applicationId, verifyToken, riskSessionId)
            while(true) {
                // requireActivity below throws once detached, so a missing activity ends the
                // coroutine quietly, with no result reported.
                if (activity == null) {
                    return@launch
                }
                if (resp == null) {
                    notifyNegativeResult()
                    return@launch
                }
                omegaOnce.invoke()
                val actionHandler = ActionTypeHandlerFactory.getHandler(resp.actionType)
                // The handler runs before the BIOMETRIC_OPEN check, so the final response is
                // handled too, and its extras supply the tokens sent to authApplyResult. Example:
                // a verification step returns a verifyToken that goes into the second request; if
                // that reply is BIOMETRIC_OPEN, its handler runs and then the loop exits.
                val extra = actionHandler.handleActionSuspend(requireActivity(), resp)
                actionType = resp.actionType
                applicationId = resp.applicationId
                verifyToken = extra?.get("verifyToken")
                riskSessionId = extra?.get("riskSessionId")
                if (resp.actionType == ActionType.BIOMETRIC_OPEN.value) {
                    break
                }
                resp = biometricController.authApplySuspend(actionType, applicationId, verifyToken, riskSessionId)
            }
            // A null or unsuccessful result takes the second branch, which stores UNAUTHORIZED and
            // reports negative; success stores AUTHORIZED and reports positive through sharedVM.
            biometricController.authApplyResult(applicationId, verifyToken, riskSessionId) { data ->
                ifElse(data != null && data.success(), {
                    WalletToast.toastSuccess(data?.operateMessage)
                    biometricVM.updateAuthStatus("AUTHORIZED")
                    MmbOmegaUtil.fin_quickloginguide_result_bt("success")
                    sharedVM.notifyPositiveResult()
                }, {
                    WalletToast.toastFail(data?.operateMessage)
                    biometricVM.updateAuthStatus("UNAUTHORIZED")
                    MmbOmegaUtil.fin_quickloginguide_result_bt("fail")
                    notifyNegativeResult()
                })
            }
        }
    }

    fun startLogin() {
        val ctx = requireActivity()
        val loginController = FinSignInController(ctx)
        launch {
            val vm = VMProvider.biometricVM
            // 获取门卫信息
            val resp = vm.startGateKeeper(requireActivity(), callParams)
            val loginType = resp.data?.loginType
            // loginType 0 leads to the OTP screen and 2 to biometric login; null or any other
            // value, 1 included, reports a negative result.
            if (loginType == 0) {
                loginController.replaceFlow(MmbScreen.BIO_OTP, loginScene, callParams, resp.data as ActionData)
            } else if (loginType == 2) {
                loginController.replaceFlow(MmbScreen.BIO_LOGIN, loginScene, callParams, resp.data as ActionData)
            } else {
                notifyNegativeResult()
            }
        }
    }
}
