/*
 * Drives the account-cancellation scene: each public method first marks the global Membership
 * scene as CANCEL, shows a loading indicator and sends one request through netModel. Every
 * callback dismisses the loading before doing anything else, so the indicator closes on success,
 * failure and invalid responses alike. doAccountDelete hands valid response data to the handler
 * that ActionTypeHandlerFactory picks by actionType, while getDeleteRemind opens the landing-page
 * flow and turns its outcome into a MembershipResult for the caller.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CancelRemindResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.UserCancelResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

class AccountDeleteController(context: Context) : BaseController(context) {

    fun doAccountDelete(
        verifyToken: String?,
        businessVerifySessionId: String?,
        actionType: Int,
        riskSessionId: String?,
        codeType: Int,
        verifyCode: String?,
        isBtnLoading: Boolean
    ) {
        // Set before the request so the scene is already CANCEL when the response callback runs.
        Membership.setScene(LoginScene.CANCEL.value)
        // The same isBtnLoading flag is passed to dismissLoading in both callbacks, so the loading
        // style that is opened is the one that is closed.
        this.showLoading(isBtnLoading)
        netModel.userCancel(
            verifyCode,
            verifyToken,
            businessVerifySessionId,
            actionType,
            codeType,
            riskSessionId,
            MembershipStore.getPhone(context),
            MembershipStore.getCountryCode(context),
            object : RpcService.Callback<UserCancelResp> {

                override fun onSuccess(resp: UserCancelResp?) {
                    this@AccountDeleteController.dismissLoading(isBtnLoading)
                    // A null response, a failed isValid check or missing data all end in
                    // handleError, with the server errmsg when a response exists.
                    if (resp == null || !resp.isValid() || resp.data == null) {
                        handleError(resp?.errmsg)
                    } else {
                        // The return is non-local through the inline let, so a null actionType
                        // leaves onSuccess with loading dismissed but no handler run and no error
                        // shown.
                        resp.data?.let { data ->
                            ActionTypeHandlerFactory.getHandler(data.actionType ?: return).handle(
                                context, data, LoginScene.CANCEL
                            )
                        }
                    }
                }

                override fun onFailure(e: IOException) {
                    this@AccountDeleteController.dismissLoading(isBtnLoading)
                    // The IOException is dropped; handleError gets no message here.
                    handleError()
                }
            }
        )
    }

    fun getDeleteRemind(callback: (MembershipResult) -> Unit) {
        Membership.setScene(LoginScene.CANCEL.value)
        this.showLoading()
        netModel.getCancelRemind(object : RpcService.Callback<CancelRemindResp> {

            override fun onSuccess(resp: CancelRemindResp?) {
                this@AccountDeleteController.dismissLoading()
                if (resp == null || !resp.isValid() || resp.data == null) {
                    handleErrorCallback(resp?.errno, resp?.errmsg, callback)
                } else {
                    startFlow(MmbScreen.LANDING_PAGE, LoginScene.CANCEL, resp.data) {
                        // true maps to success carrying the server errno; false maps to failure
                        // with code -1 and the localized string, whatever resp.errno was.
                        if (it) {
                            callback.invoke(MembershipResult(true, resp.errno))
                        } else {
                            callback.invoke(
                                MembershipResult(
                                    false,
                                    -1,
                                    context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
                                )
                            )
                        }
                    }
                }
            }

            override fun onFailure(e: IOException) {
                FntLog.e("[getCancelRemind]", e)
                this@AccountDeleteController.dismissLoading()
                handleErrorCallback(callback = callback)
            }
        })
    }
}
