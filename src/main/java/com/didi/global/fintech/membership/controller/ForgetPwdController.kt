/*
 * Runs the two forgot-password requests, one for a logged-out user and one for a logged-in user,
 * and turns each response into a MembershipResult through the callback. Each method records the
 * login scene on Membership, shows a loading indicator, and calls the matching netModel request.
 * On an IO failure or an invalid reply, the method hides the indicator and reports the error
 * through handleErrorCallback. On a valid reply, the method passes the returned data to the
 * handler that ActionTypeHandlerFactory picks for its actionType, which then drives the next step
 * of the flow.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context

import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordForgetWhileLoggedInResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordForgetWhileLoggedOutResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog

import java.io.IOException

/**
 * Both methods share the same shape; they differ only in scene, request, response type, and where
 * the phone number and country code come from.
 */
class ForgetPwdController(context: Context) : BaseController(context) {
    /**
     * Resets the password while logged out.
     * @param actionType reset password action type
     * @param newPassword new password to be reset
     * @param businessVerifySessionId business verify session
     * @param verifyToken verify token
     * @param riskSessionId risk session id
     * @param codeType code type
     * @param verifyCode code
     * @param isBtnLoading loading page or btn loading
     * @param newFlowRequired new flow required
     * @param callback membership result
     */
    fun forgetPwdLoggedOut(
        actionType: Int = ActionType.FLOW_INIT.value,
        newPassword: String? = null,
        businessVerifySessionId: String? = null,
        verifyToken: String? = null,
        riskSessionId: String? = null,
        codeType: Int = 0,
        verifyCode: String? = null,
        isBtnLoading: Boolean = false,
        newFlowRequired: Boolean = false,
        callback: (MembershipResult) -> Unit
    ) {
        // The scene is set before the request, so Membership.scene already reads FORGET_PASSWORD
        // while the call is in flight and when the handler runs.
        Membership.scene = LoginScene.FORGET_PASSWORD.value
        // The same isBtnLoading value goes to both dismissLoading calls below, so the indicator
        // that is hidden matches the one shown here.
        showLoading(isBtnLoading)
        // Phone and country code come from the forgetPwdLoggedOutCell and
        // forgetPwdLoggedOutCountryCode values, not from MembershipStore, because no stored
        // account is assumed in this flow.
        netModel.forgetPasswordWhileLoggedOut(
                newPassword,
                businessVerifySessionId,
                actionType,
                verifyToken,
                riskSessionId,
                codeType,
                verifyCode,
            forgetPwdLoggedOutCell,
            forgetPwdLoggedOutCountryCode,
                object : RpcService.Callback<PasswordForgetWhileLoggedOutResp> {
                    // A transport failure gives no errno or errmsg, so handleErrorCallback gets
                    // only the callback.
                    override fun onFailure(exception: IOException) {
                        FntLog.e("[forgetPasswordWhileLoggedOut]", exception)
                        dismissLoading(isBtnLoading)
                        handleErrorCallback(callback = callback)
                    }

                    // The indicator is hidden first on every success path, whether or not the
                    // reply turns out to be usable.
                    override fun onSuccess(value: PasswordForgetWhileLoggedOutResp?) {
                        dismissLoading(isBtnLoading)
                        // A non-null reply that passes isValid and carries data goes to a handler;
                        // if its data has no actionType, no handler runs and this method does not
                        // call the callback.
                        if (value != null && value.isValid() && value.data != null) {
                            value.data?.let {
                                // delegate -> action type handler
                                it.actionType?.let { aType ->
                                    ActionTypeHandlerFactory.getHandler(aType)
                                        .handle(
                                            context,
                                            it,
                                            LoginScene.FORGET_PASSWORD,
                                            newFlowRequired,
                                            callback
                                        )
                                }
                            }
                        } else {
                            // When value is null, errno and errmsg are both passed as null;
                            // otherwise the server's own error code and message are forwarded.
                            handleErrorCallback(value?.errno, value?.errmsg, callback)
                        }
                    }
                })
    }

    /**
     * Resets the password while logged in.
     * @param actionType reset password action type
     * @param newPassword new password to be reset
     * @param businessVerifySessionId business verify session
     * @param verifyToken verify token
     * @param riskSessionId risk session id
     * @param codeType code type
     * @param verifyCode code
     * @param isBtnLoading loading page or btn loading
     * @param newFlowRequired new flow required
     * @param callback membership result
     */
    fun forgetPwdLogin(
        actionType: Int = ActionType.FLOW_INIT.value,
        newPassword: String? = null,
        businessVerifySessionId: String? = null,
        verifyToken: String? = null,
        riskSessionId: String? = null,
        codeType: Int = 0,
        verifyCode: String? = null,
        isBtnLoading: Boolean = false,
        newFlowRequired: Boolean = false,
        callback: (MembershipResult) -> Unit
    ) {
        // This flow uses SIGN_IN_FORGET_PASSWORD, so Membership.scene and the handler both see a
        // different scene from the logged-out flow.
        Membership.scene = LoginScene.SIGN_IN_FORGET_PASSWORD.value
        showLoading(isBtnLoading)
        // The phone number and country code are read from MembershipStore with this context, so
        // they must already be saved before this is called.
        netModel.forgetPasswordWhileLoggedIn(
            newPassword,
            businessVerifySessionId,
            actionType,
            verifyToken,
            riskSessionId,
            codeType,
            verifyCode,
            MembershipStore.getPhone(context),
            MembershipStore.getCountryCode(context),
            object : RpcService.Callback<PasswordForgetWhileLoggedInResp> {
                // The failure path matches the logged-out one; only the log tag differs.
                override fun onFailure(exception: IOException) {
                    FntLog.e("[forgetPasswordWhileLoggedIn]", exception)
                    dismissLoading(isBtnLoading)
                    handleErrorCallback(callback = callback)
                }

                override fun onSuccess(value: PasswordForgetWhileLoggedInResp?) {
                    dismissLoading(isBtnLoading)
                    // The reply is checked the same way as in the logged-out flow, but the handler
                    // is given SIGN_IN_FORGET_PASSWORD.
                    if (value != null && value.isValid() && value.data != null) {
                        value.data?.let {
                            // delegate -> action type handler
                            it.actionType?.let { aType ->
                                ActionTypeHandlerFactory.getHandler(aType)
                                    .handle(
                                        context,
                                        it,
                                        LoginScene.SIGN_IN_FORGET_PASSWORD,
                                        newFlowRequired,
                                        callback
                                    )
                            }
                        }
                    } else {
                        // A null reply reaches handleErrorCallback with null errno and errmsg.
                        handleErrorCallback(value?.errno, value?.errmsg, callback)
                    }
                }
            })
    }
}
