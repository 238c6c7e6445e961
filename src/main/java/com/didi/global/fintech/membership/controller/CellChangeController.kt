/*
 * Runs the modify-cell flow by calling the network model and routing its callbacks. doCellChange
 * submits the stored new phone number and country code with verification data, then hands the
 * returned action to a handler picked by its action type. getCellRemind fetches landing-page data
 * and starts a flow whose outcome reaches the caller as a MembershipResult. Both methods set the
 * MODIFY_CELL scene before the request, and each callback dismisses the loading shown before it.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CellChangeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CellRemindResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.utils.cellChangeCountryCode
import com.didi.global.fintech.membership.utils.cellChangePhoneNo
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

class CellChangeController(context: Context) : BaseController(context) {

    fun doCellChange(
        verifyToken: String?,
        businessVerifySessionId: String?,
        actionType: Int,
        riskSessionId: String?,
        codeType: Int,
        verifyCode: String?,
        isBtnLoading: Boolean,
    ) {
        // Set before the request, so the scene is already MODIFY_CELL when either callback runs.
        Membership.setScene(LoginScene.MODIFY_CELL.value)
        // The same isBtnLoading flag is passed to dismissLoading in both callbacks, so the
        // matching loading style is closed.
        showLoading(isBtnLoading)
        // The phone number and country code come from shared utils values rather than parameters,
        // so they must be filled in before this call.
        netModel.cellChange(cellChangePhoneNo, cellChangeCountryCode,
            verifyToken, businessVerifySessionId, actionType,
            codeType, verifyCode, riskSessionId, object : RpcService.Callback<CellChangeResp> {

                override fun onSuccess(value: CellChangeResp?) {
                    dismissLoading(isBtnLoading)
                    if (value != null && value.isValid() && value.data != null) {
                        // A null actionType ends the callback here without reaching handleError,
                        // so nothing is handled or reported.
                        val data: ActionData = value.data ?: return
                        ActionTypeHandlerFactory
                            .getHandler(data.actionType ?: return)
                            .handle(context, data, LoginScene.MODIFY_CELL)
                    } else {
                        // When value itself is null, errmsg is null too.
                        handleError(value?.errmsg)
                    }
                }

                override fun onFailure(e: IOException) {
                    dismissLoading(isBtnLoading)
                    // Called with no message, unlike the invalid-response branch.
                    handleError()
                }
            })
    }

    /**
     * get landing page for modify cell
     * @param newFlowRequired 是否是modify cell的新流程
     * @param callback will return results to outside
     */
    fun getCellRemind(
        newFlowRequired: Boolean = false,
        callback: (MembershipResult) -> Unit
    ) {
        Membership.setScene(LoginScene.MODIFY_CELL.value)
        showLoading()
        netModel.getCellRemind(object : RpcService.Callback<CellRemindResp> {
            override fun onSuccess(respBelow: CellRemindResp?) {
                dismissLoading()
                if (respBelow != null && respBelow.isValid() && respBelow.data != null) {
                    // The flow's boolean becomes the result: true gives code 0, and false gives
                    // code -1 with a localized message.
                    startFlow(
                        MmbScreen.LANDING_PAGE,
                        LoginScene.MODIFY_CELL,
                        respBelow.data,
                        newFlowRequired
                    ) { flowSuccess ->
                        callback(
                            if (flowSuccess) MembershipResult(true, 0)
                            else MembershipResult(
                                false,
                                -1,
                                context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
                            )
                        )
                    }
                } else {
                    // When respBelow is null, both errno and errmsg are passed as null.
                    handleErrorCallback(respBelow?.errno, respBelow?.errmsg, callback)
                }
            }

            override fun onFailure(reason: IOException) {
                FntLog.e("[getCellRemind]", reason)
                dismissLoading()
                // Only the callback is passed, with no errno or message.
                handleErrorCallback(callback = callback)
            }
        })
    }
}
