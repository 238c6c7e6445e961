/*
 * Drives the appeal scene: each method marks the Membership scene APPEAL, shows loading, calls
 * netModel and dismisses loading first in every callback. getAppealRemind records the cell and
 * country calling code in the shared appealCell and appealCountryCode values before fetching
 * remind data and opening the landing-page flow. doAppeal sends those stored values with the
 * verification fields, so it depends on getAppealRemind having run first, and passes valid
 * response data to the handler chosen by actionType.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.AppealRemindResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.AppealResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.utils.appealCell
import com.didi.global.fintech.membership.utils.appealCountryCode
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

class AppealController(context: Context) : BaseController(context) {

    fun doAppeal(
        verifyToken: String?,
        businessVerifySessionId: String?,
        actionType: Int,
        riskSessionId: String?,
        codeType: Int,
        verifyCode: String?,
        isBtnLoading: Boolean
    ) {
        Membership.setScene(LoginScene.APPEAL.value)
        this.showLoading(isBtnLoading)
        // appealCell and appealCountryCode are read at call time, so they carry whatever the last
        // getAppealRemind stored.
        netModel.userAppeal(
            verifyToken,
            businessVerifySessionId,
            actionType,
            codeType,
            verifyCode,
            riskSessionId,
            appealCell,
            appealCountryCode,
            object : RpcService.Callback<AppealResp> {

                override fun onSuccess(resp: AppealResp?) {
                    this@AppealController.dismissLoading(isBtnLoading)
                    // A null response, failed isValid or missing data fall back to handleError
                    // with the server errmsg if one arrived.
                    if (resp == null || !resp.isValid() || resp.data == null) {
                        handleError(resp?.errmsg)
                    } else {
                        // A null actionType returns out of onSuccess through the inline let, so
                        // nothing further happens after loading is dismissed.
                        resp.data?.let { data ->
                            ActionTypeHandlerFactory.getHandler(data.actionType ?: return)
                                .handle(context, data, LoginScene.APPEAL)
                        }
                    }
                }

                override fun onFailure(e: IOException) {
                    this@AppealController.dismissLoading(isBtnLoading)
                    handleError()
                }
            }
        )
    }

    fun getAppealRemind(
        cell: String?,
        countryCallingCode: String?,
        callback: (MembershipResult) -> Unit
    ) {
        Membership.setScene(LoginScene.APPEAL.value)
        this.showLoading()
        // Stored before the request is sent, so the values persist even when this request fails.
        appealCell = cell
        appealCountryCode = countryCallingCode
        netModel.getAppealRemind(
            cell,
            countryCallingCode,
            object : RpcService.Callback<AppealRemindResp> {

                override fun onSuccess(resp: AppealRemindResp?) {
                    this@AppealController.dismissLoading()
                    if (resp == null || !resp.isValid() || resp.data == null) {
                        handleErrorCallback(resp?.errno, resp?.errmsg, callback)
                    } else {
                        this@AppealController.startFlow(
                            MmbScreen.LANDING_PAGE,
                            LoginScene.APPEAL,
                            resp.data
                        ) {
                            // The flow's boolean outcome passes straight through as the success
                            // flag with resp.errno; the guest token is read from Membership when
                            // the flow completes, not when the response arrived.
                            callback.invoke(
                                MembershipResult(
                                    it,
                                    resp.errno,
                                    appealGuestToken = Membership.appealGuestToken
                                )
                            )
                        }
                    }
                }

                override fun onFailure(e: IOException) {
                    // Logged under its own tag; handleErrorCallback then gets only the callback,
                    // leaving the code and message to its defaults.
                    FntLog.e("[getAppealRemind]", e)
                    this@AppealController.dismissLoading()
                    handleErrorCallback(callback = callback)
                }
            }
        )
    }
}
