/*
 * Registers an implementation, found by its interface and alias, that asks the backend to make a
 * channel the primary withdrawal account. setPrimaryWithdrawAccount builds a request holding only
 * the channel id, shows the shared loading dialog and sends the request through
 * DriverCuentaNetModel. Every outcome dismisses the dialog, shows a toast, records a tracking
 * event and then reports to the optional callback. The outcomes are success, an error response, a
 * network failure and an exception thrown while the request is being set up. The resourceId is
 * only logged and used to pick the tracking event name.
 */
package com.didi.global.fintech.cashier.driver_cuenta.spi

import android.text.TextUtils
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_UNKNOWN
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverCuentaBaseResp
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.sdk.util.UiThreadHandler
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.service.cuenta.CuentaAccountService
import com.didi.global.fintech.service.cuenta.ISetPrimaryAccountCallback
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.loading.LoadingDialogProxy
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import java.io.IOException

/**
 * Cuenta 服务实现类
 */
@ServiceProvider(
    value = [CuentaAccountService::class],
    alias = "cuenta_account_service"
)
class CuentaAccountServiceImpl : CuentaAccountService {

    /**
     * There is one dialog per service instance, and showLoading and dismissLoading both act on it,
     * so calls that overlap share the same dialog.
     */
    val loadingDialog: LoadingDialogProxy = LoadingDialogProxy.createTopMargin()

    fun showLoading() {
        loadingDialog.show()
    }

    fun dismissLoading() {
        loadingDialog.dismiss()
    }

    /**
     * 设置首选提现账户
     */
    override fun setPrimaryWithdrawAccount(
        channelId: String?,
        resourceId: String?,
        callback: ISetPrimaryAccountCallback?
    ) {
        try {
            val api = DriverCuentaNetModel(CashierFacade.getInstance().application)
            CashierLog.d("CuentaAccountServiceImpl", "resourceId:$resourceId")
            val map = HashMap<String, Any?>()
            map["channelId"] = channelId

            // The dialog is shown just before the request so that each branch below can dismiss
            // it. The catch block also dismisses it, even when the throw came before this line.
            showLoading()
            api.channelUpdate(map, object : RpcService.Callback<DriverCuentaBaseResp> {
                override fun onSuccess(response: DriverCuentaBaseResp?) {
                    dismissLoading()
                    // Only a non-null response with errNo 0 counts as success. A null response
                    // falls to the else branch and is reported with code -1.
                    if (response != null && response.errNo == ERROR_NO_SUCCESS) {
                        // 修改成功
                        UiThreadHandler.postDelayed({
                            WalletToast.toastSuccess(R.string.Fintech_Payment_Withdrawal_rRtT_Fatj)
                        }, 800)
                        // The event name is "cuenta_callback_success" when resourceId equals "1"
                        // and "cuenta_open_success" otherwise, including when it is null. The
                        // second argument is 1 here and 0 in every failure path below.
                        CashierDriverCuentaUT.trackSetPrimaryBt(
                            if (TextUtils.equals(
                                    resourceId,
                                    "1"
                                )
                            ) "cuenta_callback_success" else "cuenta_open_success", 1, channelId
                        )
                        callback?.onSuccess()
                    } else {
                        WalletToast.toastFail(R.string.Fintech_Payment_Withdrawal_nMwX_trPC)
                        CashierDriverCuentaUT.trackSetPrimaryBt(
                            if (TextUtils.equals(
                                    resourceId,
                                    "1"
                                )
                            ) "cuenta_callback_success" else "cuenta_open_success", 0, channelId
                        )
                        // The server's errNo and errMsg are passed on when present. Otherwise the
                        // code is -1 and the message is the same localized text as the failure
                        // toast.
                        callback?.onFailure(
                            response?.errNo ?: ERROR_UNKNOWN,
                            response?.errMsg
                                ?: CashierFacade.getInstance().application.getString(R.string.Fintech_Payment_Withdrawal_nMwX_trPC)
                        )
                    }
                }

                // This is a transport-level failure with no server code, so the callback always
                // gets -1, along with the exception message or the localized fallback.
                override fun onFailure(exception: IOException?) {
                    dismissLoading()
                    WalletToast.toastFail(R.string.Fintech_Payment_Withdrawal_nMwX_trPC)
                    CashierDriverCuentaUT.trackSetPrimaryBt(
                        if (TextUtils.equals(
                                resourceId,
                                "1"
                            )
                        ) "cuenta_callback_success" else "cuenta_open_success", 0, channelId
                    )
                    callback?.onFailure(
                        -1,
                        exception?.message
                            ?: CashierFacade.getInstance().application.getString(R.string.Fintech_Payment_Withdrawal_nMwX_trPC)
                    )
                }
            })
        } catch (e: java.lang.Exception) {
            // This is reached when building the net model or starting the request throws
            // synchronously. It is handled like a network failure: the dialog is dismissed, a
            // toast is shown, the event is tracked with 0, and the callback gets code -1.
            dismissLoading()
            WalletToast.toastFail(R.string.Fintech_Payment_Withdrawal_nMwX_trPC)
            CashierDriverCuentaUT.trackSetPrimaryBt(
                if (TextUtils.equals(
                        resourceId,
                        "1"
                    )
                ) "cuenta_callback_success" else "cuenta_open_success", 0, channelId
            )
            callback?.onFailure(
                -1,
                e.message
                    ?: CashierFacade.getInstance().application.getString(R.string.Fintech_Payment_Withdrawal_nMwX_trPC)
            )
        }
    }
}
