/*
 * Wraps the biometric-authorization network calls (apply, query apply result, cancel) in callback
 * form, and adds a coroutine adapter, two entry points into the registration flow, and a
 * confirmation dialog for turning biometric login off. Each request shows loading, runs the
 * netModel call, dismisses loading, and then hands the caller either the response data or null.
 * Null always means failure. The unregister path runs from dialog, to authCancel, to
 * onCancelResult, to a success or failure handler. Those handlers update the shared biometric view
 * model's auth status and report a Boolean to the caller.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import android.view.View
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthApplyResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthOperateResultResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletNegativeListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BiometricController(context: Context) : BaseController(context) {

    /**
     * 1.触发生物认证授权申请
     */
    fun authApply(
        actionType: Int? = null,
        applicationId: String? = null,
        verifyToken: String? = null,
        riskSessionId: String? = null,
        businessVerifyMethods: List<String>? = null,
        callback: ((data: BMAuthApplyResp.Data?) -> Unit)? = null
    ) {
        // Every branch of both callbacks calls dismissLoading first, so each showLoading is paired
        // with exactly one dismiss.
        showLoading()
        netModel.bioAuthApply(
            actionType, applicationId, verifyToken, riskSessionId, businessVerifyMethods, object : RpcService.Callback<BMAuthApplyResp> {
                override fun onSuccess(response: BMAuthApplyResp?) {
                    dismissLoading()

                    // Data reaches the caller only when the response exists, passes isValid and
                    // carries data. In every other case the caller gets null.
                    if (response != null && response.isValid() && response.data != null) {
                        callback?.invoke(response.data)
                    } else {
                        // When the response itself is null, errmsg is also null, so the toast is
                        // given no message.
                        WalletToast.toastFail(response?.errmsg)
                        callback?.invoke(null)
                    }
                }

                // A transport failure shows no toast and yields the same null as a rejected
                // response, so callers cannot tell the two apart.
                override fun onFailure(exception: IOException) {
                    dismissLoading()

                    callback?.invoke(null)
                }
            }
        )
    }

    /**
     * 获取注册生物认证流程的结果
     */
    fun authApplyResult(
        applicationId: String? = null,
        verifyToken: String? = null,
        riskSessionId: String? = null,
        callback: ((data: BMAuthOperateResultResp.Data?) -> Unit)? = null
    ) {
        showLoading()
        // Follows the same contract as authApply: data only for a valid response with data, null
        // with a failure toast otherwise, and null without a toast on IOException.
        netModel.bioAuthApplyResult(
            applicationId, verifyToken, riskSessionId, object : RpcService.Callback<BMAuthOperateResultResp> {
                override fun onSuccess(response: BMAuthOperateResultResp?) {
                    dismissLoading()

                    if (response != null && response.isValid() && response.data != null) {
                        callback?.invoke(response.data)
                    } else {
                        WalletToast.toastFail(response?.errmsg)
                        callback?.invoke(null)
                    }
                }

                override fun onFailure(exception: IOException) {
                    dismissLoading()
                    callback?.invoke(null)
                }
            }
        )
    }

    /**
     * 取消 生物认证授权
     */
    fun authCancel(callback: ((data: BMAuthOperateResultResp.Data?) -> Unit)? = null) {
        showLoading()
        // Takes no parameters; the result follows the same null-on-failure contract used by the
        // other requests.
        netModel.bioAuthCancel(object : RpcService.Callback<BMAuthOperateResultResp> {
            override fun onSuccess(response: BMAuthOperateResultResp?) {
                dismissLoading()

                if (response != null && response.isValid() && response.data != null) {
                    callback?.invoke(response.data)
                } else {
                    WalletToast.toastFail(response?.errmsg)
                    callback?.invoke(null)
                }
            }

            override fun onFailure(exception: IOException) {
                dismissLoading()

                callback?.invoke(null)
            }
        })
    }

    /**
     * 启动生物认证注册流程 触发协程
     */
    suspend fun authApplySuspend(
        actionType: Int? = null,
        applicationId: String?  = null,
        verifyToken: String?  = null,
        riskSessionId: String?  = null
    ): BMAuthApplyResp.Data? {
        // authApply invokes its callback once per onSuccess or onFailure, so resume runs once. If
        // neither callback ever fires, this call stays suspended. businessVerifyMethods is always
        // passed as null here.
        return suspendCoroutine {
            authApply(actionType, applicationId, verifyToken, riskSessionId, null) { data ->
                it.resume(data)
            }
        }
    }

    /**
     * 注册生物认证
     */
    fun registerBiometric(context: Context, callback: () -> Unit) {
        // Starts at the START screen under the BIO_REGISTER scene with a forced user-state sync.
        // The lambda ignores the Boolean that startFlow passes, so callback runs whatever the
        // outcome.
        startFlow(
            MmbScreen.START,
            LoginScene.BIO_REGISTER,
            null,
            newFlowRequired = true
        ) { callback() }
    }

    /**
     * 跳转注册
     */
    fun startRegisterFlow(actionData: ActionData?, callback: (Boolean) -> Unit) {
        // Unlike registerBiometric, this enters directly at the BIO_REGISTER screen, forwards
        // actionData, and passes the caller's callback through so it receives the Boolean result.
        startFlow(
            MmbScreen.BIO_REGISTER,
            LoginScene.BIO_REGISTER,
            actionData,
            newFlowRequired = true,
            callback
        )
    }

    /**
     * 解注册 生物认证
     */
    fun unregisterBiometric(context: Context, callback: (success: Boolean) -> Unit) {
        // The companion handlers have no instance of their own, so this reference lets the confirm
        // handler call authCancel on this controller.
        val controller = this@BiometricController
        // Only the positive button triggers a network call. The negative and close buttons both
        // end with callback(false).
        MembershipDialogFactory.showDialog(context,
            MembershipDialogFactory.TYPE.BOTTOM,
            WalletDialogConfig.CANCEL_BIOMETRIC,
            WalletPositiveListener { btn, dialog ->
                onCancelConfirmClick(controller, callback, btn, dialog)
            },
            WalletNegativeListener { btn, dialog ->
                onNegativeClick(callback, btn, dialog)
            },
            WalletCloseListener { btn, dialog ->
                onCloseClick(callback, btn, dialog)
            })

        // The exposure event is logged as soon as the dialog is shown, before the user chooses
        // anything.
        MmbOmegaUtil.fin_fintechvip_quicklogindis_sw()
    }

    companion object {

        private fun onCancelConfirmClick(controller: BiometricController, callback: (success: Boolean) -> Unit, btn: View, dialog: WalletDialog?) {
            (btn as? FintechLoadingButton)?.startLoading() // 触发加载

            MmbOmegaUtil.fin_fintechvip_quicklogindis_ck("turnoff")

            // The dialog stays open with the button loading until authCancel answers;
            // onCancelResult then closes it.
            controller.authCancel { data -> onCancelResult(dialog, controller, callback, data) }
        }

        private fun onCancelResult(dialog: WalletDialog?, controller: BiometricController, callback: (success: Boolean) -> Unit, data: BMAuthOperateResultResp.Data?) {
            // The dialog is dismissed before the outcome is checked, so it closes on success and
            // failure alike.
            dialog?.dismiss()

            // Success needs non-null data whose success() is true. A transport failure or rejected
            // response arrives here as null and takes the failure branch.
            controller.ifElse(data != null && data.success(), { onCancelSuccess(data, callback) }) {
                onCancelFailure(data, callback)
            }
        }

        private fun onCancelSuccess(data: BMAuthOperateResultResp.Data?, callback: (success: Boolean) -> Unit) {
            MmbOmegaUtil.fin_quicklogindis_result_bt("success")

            // 请求网络成功 关闭生物认证按钮
            WalletToast.toastSuccess(data?.operateMessage)

            // Marking the shared view model UNAUTHORIZED lets any observer of biometricVM show the
            // feature as off.
            VMProvider.biometricVM.updateAuthStatus("UNAUTHORIZED")

            callback(true)
        }

        private fun onCancelFailure(data: BMAuthOperateResultResp.Data?, callback: (success: Boolean) -> Unit) {
            MmbOmegaUtil.fin_quicklogindis_result_bt("fail")

            // When data is null the message is null too. For a rejected response, authCancel has
            // already shown a failure toast, so two toasts can appear.
            WalletToast.toastFail(data?.operateMessage)

            // A failed cancel puts the status back to AUTHORIZED, keeping the feature shown as on.
            VMProvider.biometricVM.updateAuthStatus("AUTHORIZED")

            callback(false)
        }

        private fun onNegativeClick(callback: (success: Boolean) -> Unit, btn: View, dialog: WalletDialog?) {
            // Logs the same "cancel" value as onCloseClick, so analytics do not separate the
            // negative button from the close button.
            MmbOmegaUtil.fin_fintechvip_quicklogindis_ck("cancel")
            dialog?.dismiss()

            callback(false)
        }

        private fun onCloseClick(callback: (success: Boolean) -> Unit, btn: View, dialog: WalletDialog?) {
            // Behaves exactly like onNegativeClick: it logs "cancel", dismisses the dialog and
            // reports false without any network call.
            MmbOmegaUtil.fin_fintechvip_quicklogindis_ck("cancel")
            dialog?.dismiss()

            callback(false)
        }
    }
}
