/*
 * Runs the find-account flow: each entry point marks the membership scene as account finding,
 * shows a loading indicator, and then either sends a retrieve request through netModel or opens a
 * flow screen directly. A response counts only when it is non-null, passes isValid() and carries
 * data. In that case the returned action type picks a handler from ActionTypeHandlerFactory, and
 * that handler carries the flow on. Network failures and bad responses hide the loading indicator
 * and go to handleError. Callers get results either as an ApiResultType integer through
 * apiListener or as a MembershipResult, whose failure form always carries code -1 and the same
 * string resource.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RetrieveResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.ApiResultType
import com.didi.global.fintech.membership.state.CodeType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.retrieveCountryCode
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

internal class RetrieveController(
    context: Context
) : BaseController(context) {

    /**
     * Perform the retrieve process.
     */
    fun doRetrieve(
        name: String?,
        idNo: String?,
        extraData: String?,
        verifyToken: String?,
        businessVerifySessionId: String?,
        riskSessionId: String?,
        actionType: Int,
        faceSessionId: String?,
        codeType: Int,
        verifyCode: String?,
        isBtnLoading: Boolean,
        retrieveUserInfo: RetrieveUserInfo? = null,
        unbindRecordId: String?,
        apiListener: ((resultType: Int) -> Unit)? = null
    ) {
        // The scene is set before any network work, so it is already in place when the response
        // callback and its handler run.
        Membership.setScene(LoginScene.FIND_ACCOUNT.value)
        // isBtnLoading chooses the loading style, and both callbacks pass the same flag to
        // dismissLoading so that the matching indicator is hidden.
        showLoading(isBtnLoading)
        // cell and countryCode come from retrieveCell and retrieveCountryCode rather than from
        // parameters; faceSessionId is sent as cameraToken and unbindRecordId as
        // oldRecoveredEmail.
        netModel.userRetrieve(
            loginName = name,
            idNo = idNo,
            cameraToken = faceSessionId,
            businessVerifySessionId = businessVerifySessionId,
            riskSessionId = riskSessionId,
            retrieveContactTypeExtraData = extraData,
            uCode = codeType,
            valiCode = verifyCode,
            verifyToken = verifyToken,
            actionType = actionType,
            cell = retrieveCell,
            countryCode = retrieveCountryCode,
            retrieveUserInfo = retrieveUserInfo,
            oldRecoveredEmail = unbindRecordId,
            listener = object : RpcService.Callback<RetrieveResp> {
                override fun onSuccess(value: RetrieveResp?) {
                    // Loading is dismissed first on every outcome, before the listener or any
                    // handler runs.
                    dismissLoading(isBtnLoading)
                    // A null response, an invalid envelope and missing data all count as an error:
                    // the listener gets ERROR first, then handleError receives the server errmsg,
                    // which is null when the response itself was null.
                    if (value == null || !value.isValid() || value.data == null) {
                        apiListener?.invoke(ApiResultType.ERROR.value)
                        handleError(value?.errmsg)
                        return
                    }
                    val data = value.data ?: return
                    // The listener is told before the handler runs: an action type equal to
                    // WARNING_ERROR.value reports FAIL, and any other value, including null,
                    // reports SUCCESS.
                    apiListener?.invoke(
                            if (data.actionType == ActionType.WARNING_ERROR.value) {
                                ApiResultType.FAIL.value
                            } else {
                                ApiResultType.SUCCESS.value
                            }
                    )
                    // With a null actionType the listener has already received SUCCESS, but no
                    // handler is looked up and the method returns.
                    ActionTypeHandlerFactory.getHandler(data.actionType ?: return)
                            .handle(context, data, LoginScene.FIND_ACCOUNT)
                }

                // On a transport failure the cleanup order matches the error branch, but
                // handleError gets no message.
                override fun onFailure(exception: IOException) {
                    dismissLoading(isBtnLoading)
                    apiListener?.invoke(ApiResultType.ERROR.value)
                    handleError()
                }

            }
        )
    }

    /**
     * Fetches remind data, attaches the caller's userInfo and opens the RETRIEVE_REMIND screen;
     * callback runs only when that flow finishes, not when the request or response fails, which
     * only show an error.
     */
    fun doRetrieveRemind(
        userInfo: RetrieveUserInfo? = null,
        callback: (result: MembershipResult) -> Unit
    ) {
        // No scene is set here; remoteRetrieveRemind sets it before delegating.
        showLoading()
        netModel.retrieveRemind(
            object : RpcService.Callback<RetrieveResp> {
                override fun onSuccess(value: RetrieveResp?) {
                    dismissLoading()
                    if (value == null || !value.isValid() || value.data == null) {
                        handleError(value?.errmsg)
                        return
                    }
                    value.data?.apply {
                        // The caller's userInfo replaces whatever retrieveUserInfo the response
                        // held, so the screen gets the caller's value, or null when none was
                        // passed.
                        this.retrieveUserInfo = userInfo

                        startFlow(MmbScreen.RETRIEVE_REMIND,
                                LoginScene.FIND_ACCOUNT, this) {
                            // The flow's boolean maps to MembershipResult(true, 0) on true and to
                            // code -1 with the shared failure string on false.
                            if (it)
                                callback(
                                        MembershipResult(
                                                true, 0))
                            else
                                callback(
                                        MembershipResult(
                                                false,
                                                -1,
                                                context.getString(
                                                        R.string.Fintech_Payment_Platform_INfs_ytvi)))
                        }
                    }
                }

                override fun onFailure(exception: IOException) {
                    dismissLoading()
                    handleError()
                }

            })
    }

    /**
     * Local retrieve process.
     */
    fun localRetrieveRemind(
        idNo: String? = null,
        name: String? = null,
        businessVerifySessionId: String? = null,
        newFlowRequired: Boolean = false,
        callback: (result: MembershipResult) -> Unit
    ) {
        // The same three caller values go into one ActionData, so the backend branch and the local
        // branch read identical inputs.
        Membership.setScene(LoginScene.FIND_ACCOUNT.value)
        val data = ActionData().apply {
            this.idNo = idNo
            this.name = name
            this.businessVerifySessionId = businessVerifySessionId
        }

        // When MembershipStore.backendRetrieveFlowStatus is true, the server decides the next step
        // through a RETRIEVE_WORKFLOW_INIT request with SMS code type and no verification values;
        // otherwise the RETRIEVE screen opens locally with newFlowRequired.
        if (MembershipStore.backendRetrieveFlowStatus) {
            showLoading()
            netModel.userRetrieve(data.name, data.idNo, cameraToken = null, businessVerifySessionId = data.businessVerifySessionId,
                riskSessionId = null, retrieveContactTypeExtraData = null, uCode = CodeType.SMS.value, valiCode = null, verifyToken = null,
                actionType = ActionType.RETRIEVE_WORKFLOW_INIT.value, cell = retrieveCell, countryCode = retrieveCountryCode,
                retrieveUserInfo = null, oldRecoveredEmail = null, listener = object : RpcService.Callback<RetrieveResp> {
                    override fun onSuccess(value: RetrieveResp?) {
                        dismissLoading()
                        if (value == null || !value.isValid() || value.data == null) {
                            // Unlike doRetrieve, this path sends the caller a failure result
                            // before showing the error, so a bad response always produces a
                            // callback.
                            callback(
                                MembershipResult(
                                    false,
                                    -1,
                                    context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)))
                            handleError(value?.errmsg)
                            return
                        }
                        value.data?.apply {
                            // The handler receives newFlowRequired and forwards its
                            // MembershipResult unchanged; a null actionType returns without
                            // calling callback.
                            ActionTypeHandlerFactory.getHandler(actionType ?: return)
                                .handle(context, this, LoginScene.FIND_ACCOUNT, newFlowRequired) {
                                    callback(it)
                                }
                        }
                    }

                    override fun onFailure(exception: IOException) {
                        dismissLoading()
                        // A network failure gives the caller the same code -1 failure result as a
                        // bad response, followed by the generic error.
                        callback(
                            MembershipResult(
                                false,
                                -1,
                                context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)))
                        handleError()
                    }

                })
        } else {
            startFlow(
                MmbScreen.RETRIEVE,
                LoginScene.FIND_ACCOUNT,
                data,
                newFlowRequired
            ) {
                // Same mapping as the remind flow: true gives code 0, false gives -1 with the
                // shared string.
                if (it)
                    callback(
                        MembershipResult(
                            true,
                            0
                        )
                    )
                else
                    callback(
                        MembershipResult(
                            false,
                            -1,
                            context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
                        )
                    )
            }
        }
    }

    /**
     * Remote retrieve process.
     */
    fun remoteRetrieveRemind(
        userInfo: RetrieveUserInfo? = null,
        callback: (result: MembershipResult) -> Unit
    ) {
        // The scene is set here because doRetrieveRemind does not set it itself.
        Membership.setScene(LoginScene.FIND_ACCOUNT.value)
        doRetrieveRemind(userInfo, callback)
    }
}
