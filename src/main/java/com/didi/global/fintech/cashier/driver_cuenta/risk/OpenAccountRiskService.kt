/*
 * Wraps the two network calls used when opening the account: the risk check and the face-session
 * fetch. Both go through one DriverCuentaNetModel and one shared loading dialog, which is shown
 * before each request and dismissed in both the success and failure callbacks. checkRisk sends
 * source_id plus an optional session and passes errNo, errMsg and the link to handleResult, which
 * maps each code onto a RiskCallback method. doGetFaceSession hands the session and bizCode to a
 * FaceCallback only when both are present. A null reply, transport failure, missing field or
 * unknown code goes to onError.
 */
package com.didi.global.fintech.cashier.driver_cuenta.risk

import android.content.Context
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.FaceSessionResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.OpenAccountRiskResp
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.loading.LoadingDialogProxy
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class OpenAccountRiskService {

    /**
     * 默认网络请求 loading
     */
    val loadingDialog = LoadingDialogProxy.createTopMargin()

    /**
     * 网络请求实体对象
     */
    val model = DriverCuentaNetModel(CashierFacade.getInstance().getApplication())

    /**
     * 开户风控检查
     */
    fun checkRisk(context: Context, sourceId: String?, session: String? = null, callback: RiskCallback?) {
        // source_id is always put, even when null; session is added only when non-empty, so the
        // first check carries no session key.
        val params: HashMap<String, Any?> = HashMap()
        params["source_id"] = sourceId
        if (!session.isNullOrEmpty()) {
            params["session"] = session
        }
        loadingDialog.show()
        model.openAccountRisk(params, object : RpcService.Callback<OpenAccountRiskResp> {
            override fun onSuccess(resp: OpenAccountRiskResp?) {
                loadingDialog.dismiss()
                // A null body counts as a failure and shows the default message.
                if (resp == null) {
                    onError(context, sourceId, null)
                    return
                }
                handleResult(context, resp.errNo, resp.errMsg, resp.data?.link, sourceId, callback)
            }

            override fun onFailure(exception: IOException) {
                loadingDialog.dismiss()
                onError(context, sourceId, null)
            }
        })
    }

    /**
     * Reports outcome 0 and toasts errMsg, falling back to the localized default string when
     * errMsg is null.
     */
    private fun onError(context: Context, sourceId: String?, errMsg: String?) {
        CashierDriverCuentaUT.trackCuentaActiveAntiCheatBt(sourceId, 0)
        WalletToast.toastFail(
            errMsg ?: context.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        )
    }

    /**
     * 获取人脸识别会话
     */
    fun doGetFaceSession(context: Context, sourceId: String?, callback: FaceCallback?) {
        val params: HashMap<String, Any?> = HashMap()
        // The scene is fixed; sourceId is not sent and is used only for failure tracking.
        params["scene"] = "open_account_cuenta"
        loadingDialog.show()
        model.getFaceSession(params, object : RpcService.Callback<FaceSessionResp> {
            override fun onSuccess(resp: FaceSessionResp?) {
                loadingDialog.dismiss()
                // Needs errNo 0, a non-empty session and a non-null bizCode; for example, errNo 0
                // with an empty session goes to onError with the server's errMsg.
                if (resp != null && resp.errNo == ERROR_NO_SUCCESS) {
                    val session = resp.data?.session
                    val bizCode = resp.data?.bizCode
                    if (!session.isNullOrEmpty() && bizCode != null) {
                        callback?.doFaceVerify(session, bizCode)
                    } else {
                        onError(context, sourceId, resp.errMsg)
                    }
                } else {
                    onError(context, sourceId, resp?.errMsg)
                }
            }

            override fun onFailure(exception: IOException) {
                loadingDialog.dismiss()
                onError(context, sourceId, null)
            }
        })
    }

    /**
     * 处理不同的 errNo 分支
     */
    fun handleResult(
        context: Context,
        errno: Int,
        errMsg: String?,
        link: String?,
        sourceId: String?,
        callback: RiskCallback?
    ) {
        // For example, 120035 or 10006 gives onBlockedOrFailed with the server message, and 120061
        // gives onNeedFaceVerify. A 0 without a link skips the callback and goes to onError. With
        // a null callback, the blocked and face codes do nothing at all.
        when (errno) {
            ERRNO_SUCCESS -> {
                if (!link.isNullOrEmpty()) {
                    callback?.onPassAndJump(link)
                } else {
                    onError(context, sourceId, null)
                }
            }

            ERRNO_BLOCKED, ERRNO_BACKEND_FALLBACK -> {
                callback?.onBlockedOrFailed(
                    errMsg ?: context.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
                )
            }

            ERRNO_NEED_FACE_VERIFY -> {
                callback?.onNeedFaceVerify()
            }

            ERRNO_FACE_VERIFY_FAILED, ERRNO_RETRY_EXCEEDED -> {
                callback?.onBlockedOrFailed(
                    errMsg ?: context.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
                )
            }

            else -> {
                // Any unlisted code shows the server's errMsg, if present, and reports outcome 0.
                onError(context, sourceId, errMsg)
            }
        }
    }

    /**
     * Values compared against the response's errNo in handleResult.
     */
    companion object {
        // 风控检查通过
        const val ERRNO_SUCCESS = 0

        // 风控拦截
        const val ERRNO_BLOCKED = 120035

        // 后端降级
        const val ERRNO_BACKEND_FALLBACK = 10006

        // 引导前端拉起人脸识别
        const val ERRNO_NEED_FACE_VERIFY = 120061

        // 人脸识别校验失败
        const val ERRNO_FACE_VERIFY_FAILED = 120062

        // 超过人脸识别最大重试次数
        const val ERRNO_RETRY_EXCEEDED = 120063
    }
}
