/*
 * Runs the risk verification SDK for one action type. There are two ways to call it. handle drives
 * the login scene itself through handleScene and broadcasts a failed login for MAIN_LOGIN outside
 * MembershipMainActivity. handleAction only reports the outcome as an ActionHandleResult. Its
 * extra map uses the companion keys: the token and session id on success, the error code and text
 * on failure. handleActionSuspend wraps handleAction as a suspending call.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context

import com.didi.global.fintech.membership.ActionHandleResult
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.MembershipMainActivity
import com.didi.global.fintech.membership.PullVerifySdkManager
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.wallet_ui.WalletToast
import com.didiglobal.fintech.foundation.log.FntLog

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * actionType is logged with every start and result event and becomes the type of each
 * ActionHandleResult.
 */
internal class RiskVerifyHandler(val actionType: Int) : BaseActionTypeHandler() {

    private val tag = "RiskVerifyHandler"

    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((result: MembershipResult) -> Unit)?
    ) {
        // Proceeding needs either the session id or the application id. If data is null, both
        // checks see null, so data is non-null after this guard.
        if (data?.businessVerifySessionId == null && data?.applicationId == null) {
            WalletToast.toastFail(context,
                context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi))
            FntLog.i(tag, "pull risk verify failed")
            // The failure broadcast is sent only for MAIN_LOGIN called from outside
            // MembershipMainActivity.
            if (context !is MembershipMainActivity && scene == LoginScene.MAIN_LOGIN) {
                sendLoginResultBroadcast(context, false)
            }
            return
        }

        MmbOmegaUtil.fin_authentication_sdk_start_bt(actionType)
        PullVerifySdkManager.judgeAndPullVerifySdk(data!!.atoDomain,
            object : PullVerifySdkManager.VerifyCallback {
            // The token and session id from the SDK go to handleScene, which continues the login
            // with loginEvent 10002.
            override fun onSuccess(verifyToken: String?, riskSessionId: String?) {
                MmbOmegaUtil.fin_authentication_sdk_result_bt(actionType, "success",
                    "0", "")
                handleScene(context, scene, actionData = data,
                    verifyToken = verifyToken, riskSessionId = riskSessionId,
                    loginEvent = 10002,
                    callback = {
                        if (context !is MembershipMainActivity && it.result == false && scene == LoginScene.MAIN_LOGIN) {
                            sendLoginResultBroadcast(context, false)
                        }
                    })
            }

            // SDK failure still goes through handleScene, but without token or session id. The
            // error code is logged as its text, or empty when null.
            override fun onFailure(errCode: Int?, desc: String?) {
                MmbOmegaUtil.fin_authentication_sdk_result_bt(actionType, "fail",
                    errCode?.toString() ?: "", desc.orEmpty())
                handleScene(context, scene, actionData = data,
                    loginEvent = 10002,
                    callback = {
                        if (context !is MembershipMainActivity && it.result == false && scene == LoginScene.MAIN_LOGIN) {
                            sendLoginResultBroadcast(context, false)
                        }
                    })
            }
        })
    }

    override fun handleAction(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        callback: ((result: ActionHandleResult) -> Unit)?
    ) {
        // Same guard as handle, but with no toast, no log or broadcast, only the EMPTY result.
        if (data?.businessVerifySessionId == null && data?.applicationId == null) {
            callback?.invoke(ActionHandleResult.EMPTY)
            return
        }

        MmbOmegaUtil.fin_authentication_sdk_start_bt(actionType)
        PullVerifySdkManager.judgeAndPullVerifySdk(data!!.atoDomain,
            object : PullVerifySdkManager.VerifyCallback {
            override fun onSuccess(verifyToken: String?, riskSessionId: String?) {
                MmbOmegaUtil.fin_authentication_sdk_result_bt(actionType, "success",
                    "0", "")
                val result = ActionHandleResult(actionType)
                result.result = true
                // Success puts the token and session id in extra; failure puts errCode and desc
                // instead. Callers read them by the companion keys.
                result.extra.put(VerifyToken, verifyToken)
                result.extra.put(RiskSessionId, riskSessionId)
                callback?.invoke(result)
            }

            override fun onFailure(errCode: Int?, desc: String?) {
                MmbOmegaUtil.fin_authentication_sdk_result_bt(actionType, "fail",
                    errCode?.toString() ?: "", desc.orEmpty())
                val result = ActionHandleResult(actionType)
                result.result = false
                result.extra.put(ErrCode, errCode)
                result.extra.put(Desc, desc)
                callback?.invoke(result)
            }
        })
    }

    override suspend fun handleActionSuspend(
        context: Context,
        data: ActionData?,
        scene: LoginScene?
    ): ActionHandleResult {
        // hasResume makes the first callback the only one that resumes. A second resume of the
        // same continuation would throw.
        return suspendCoroutine {
            var hasResume = false
            handleAction(context, data, scene) { result ->
                if (!hasResume) {
                    it.resume(result)
                    hasResume = true
                }
            }
        }
    }

    companion object {
        /**
         * Keys for the extra map filled by handleAction.
         */
        const val VerifyToken = "verifyToken"
        const val RiskSessionId = "riskSessionId"
        const val ErrCode = "errCode"
        const val Desc = "desc"
    }
}
