/*
 * Drives the password flows. It checks whether a password exists, routes the user to the reset or
 * first-set screen, and submits reset or set requests. doCheck queries the server and opens one of
 * two flows through showPwdResetRemind or showPwdSetRemind, each of which turns the flow's Boolean
 * outcome into a MembershipResult. doReset and doSet record the matching LoginScene and send the
 * request. On a valid reply they hand the returned data to the handler that
 * ActionTypeHandlerFactory picks by its actionType. Every request pairs showLoading with
 * dismissLoading on both the success and failure paths.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordCheckResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordResetResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordSetResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.state.PasswordState
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

internal class PasswordController(context: Context) : BaseController(context) {

    fun doCheck(callback: (MembershipResult) -> Unit) {
        showLoading()
        netModel.checkPassword(object : RpcService.Callback<PasswordCheckResp> {
            override fun onSuccess(value: PasswordCheckResp?) {
                dismissLoading()
                // Both a valid flag and non-null data are required; otherwise the server's errno
                // and errmsg go to handleErrorCallback.
                if (value?.isValid() == true && value.data != null) {
                    // Only an exact match with PasswordState.EXIST leads to reset. Any other
                    // status, including null, leads to the first-set flow.
                    if (value.data?.status == PasswordState.EXIST.value) {
                        showPwdResetRemind { callback(it) }
                    } else {
                        showPwdSetRemind { callback(it) }
                    }
                } else {
                    handleErrorCallback(value?.errno, value?.errmsg, callback)
                }
            }

            override fun onFailure(exception: IOException?) {
                FntLog.e("[checkPassword]", exception)
                dismissLoading()
                handleErrorCallback(callback = callback)
            }
        })
    }

    /**
     * Reset pwd
     */
    fun doReset(verifyToken: String?, businessVerifySessionId: String?, actionType: Int, riskSessionId: String?, password: String?,
                newPassword: String?, codeType: Int, verifyCode: String?, isBtnLoading: Boolean = false) {
        Membership.scene = LoginScene.RESET_PASSWORD.value
        // The same isBtnLoading value goes to showLoading and dismissLoading, so the matching
        // loading style is dismissed.
        showLoading(isBtnLoading)
        // resetPassword takes newPassword before password, which is the reverse of doReset's own
        // parameter order. The phone and country code come from MembershipStore, not from the
        // caller.
        netModel.resetPassword(newPassword, password, businessVerifySessionId, actionType, verifyToken, riskSessionId,
                verifyCode, codeType, MembershipStore.getPhone(context), MembershipStore.getCountryCode(context),
                object : RpcService.Callback<PasswordResetResp> {
            override fun onSuccess(value: PasswordResetResp?) {
                dismissLoading(isBtnLoading)
                if (value?.isValid() == true && value.data != null) {
                    // The local copy lets the compiler treat data as non-null inside the check.
                    val data = value.data
                    if (data != null) {
                        // A null actionType returns from onSuccess, so no handler runs and no
                        // error is shown.
                        ActionTypeHandlerFactory.getHandler(data.actionType ?: return)
                                .handle(context, data, LoginScene.RESET_PASSWORD)
                    }
                } else {
                    // Unlike doCheck, only errmsg is passed on here and no callback is involved.
                    handleError(value?.errmsg)
                }
            }

            override fun onFailure(exception: IOException?) {
                dismissLoading(isBtnLoading)
                handleError()
            }
        })
    }

    /**
     * Set pwd
     * @param newPassword 新密码
     */
    fun doSet(newPassword: String?, actionType: Int, businessVerifySessionId: String?, verifyToken: String?,
              riskSessionId: String?, isBtnLoading: Boolean) {
        Membership.scene = LoginScene.FIRST_SET_PASSWORD.value
        showLoading(isBtnLoading)
        netModel.setPassword(newPassword, actionType, businessVerifySessionId, verifyToken, riskSessionId,
                object : RpcService.Callback<PasswordSetResp> {
            override fun onSuccess(value: PasswordSetResp?) {
                dismissLoading(isBtnLoading)
                if (value?.isValid() == true && value.data != null) {
                    val data = value.data
                    if (data != null) {
                        // The handler receives FIRST_SET_PASSWORD as its scene, matching the scene
                        // recorded at the start of doSet.
                        ActionTypeHandlerFactory.getHandler(data.actionType ?: return)
                                .handle(context, data, LoginScene.FIRST_SET_PASSWORD)
                    }
                } else {
                    handleError(value?.errmsg)
                }
            }

            override fun onFailure(exception: IOException?) {
                dismissLoading(isBtnLoading)
                handleError()
            }
        })
    }

    fun showPwdResetRemind(callback: (MembershipResult) -> Unit) {
        // The scene is recorded before the flow opens, so code run during the flow sees
        // RESET_PASSWORD.
        Membership.scene = LoginScene.RESET_PASSWORD.value
        startFlow(MmbScreen.PASSWORD, LoginScene.RESET_PASSWORD, null) {
            // A true flow result maps to success with errNo 0. A false result maps to failure with
            // errNo -1 and a localized message.
            callback(if (it) MembershipResult(true, 0) else
                MembershipResult(false, errNo = -1, errMsg = this.context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)))
        }
    }

    fun showPwdSetRemind(callback: (MembershipResult) -> Unit) {
        // The same as showPwdResetRemind, except that the flow and scene are FIRST_SET_PASSWORD.
        Membership.scene = LoginScene.FIRST_SET_PASSWORD.value
        startFlow(MmbScreen.PASSWORD, LoginScene.FIRST_SET_PASSWORD, null) {
            callback(if (it) MembershipResult(true, 0) else
                MembershipResult(false, errNo = -1, errMsg = this.context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)))
        }
    }
}
