/*
 * Turns RPC errors reported through ErrorHandleUtil into user feedback for an ErrorTipOwner.
 * register and unregister add and remove the same listener instance, so calls should be paired. A
 * non-negative code that requires logout signs the user out and toasts the message. Any other
 * non-negative code shows a tip when the message is not blank, and negative codes are only logged.
 */
package com.didi.soda.customer.component.error

import android.text.TextUtils
import com.didi.soda.customer.foundation.rpc.ApiErrorConst
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.ErrorHandleUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.service.LoginService
import com.didi.soda.customer.widget.ToastUtil2
import logging.AppLogger

class ErrorHandlerDelegate(private val owner: ErrorTipOwner) {

    private val logTag = "ErrorHandlePresenter"
    private val errorListener = object : ErrorHandleUtil.ErrorHandleListener {
        override fun onErrorHandle(exception: SFRpcException) {
            // Only non-negative codes reach the user; negative ones only log the raw message.
            if (exception.code > -1) {

                if (ApiErrorConst.isNeedLogout(exception.code)) {
                    val signReason: String = ApiErrorConst.LogoutReasons.getSignReasonByErrorCode(exception.code)
                    ServiceLocator.getService(LoginService::class.java).signOut(owner.context, signReason)
                    // The code is stored before LoginUtil.logout runs.
                    LoginUtil.setLogoutCode(exception.code)
                    LoginUtil.logout(
                        owner.context,
                        12
                    )
                    if (!TextUtils.isEmpty(exception.message)) {
                        ToastUtil2.showToast(exception.message, null, 1, true)
                    }
                } else {
                    val errMsg = exception.message
                    // A null or blank message shows no tip.
                    if (errMsg.isNullOrBlank()) {
                        return
                    } else {
                        owner.showErrorTip(exception.message ?: "")
                    }
                }

            } else {
                AppLogger.e(logTag, "Error msg: ${exception.rawMessage}")
            }
        }
    }

    public fun register() {
        ErrorHandleUtil.addErrorHandleListener(errorListener)
    }

    public fun unregister() {
        ErrorHandleUtil.removeErrorHandleListener(errorListener)
    }

}
