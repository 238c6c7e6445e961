/*
 * Polls the account-retrieve endpoint while a balance unbind is pending, and keeps a loading
 * indicator up the whole time. handle reads the polling interval and attempt count from the action
 * data. scheduleCheck then posts a delayed check on the main thread. Each successful response that
 * still has a polling action type schedules the next check with one fewer attempt left. When the
 * attempts run out, a retry dialog restarts the countdown from currentMaxLoop. Any other action
 * type goes to the handler the factory returns for it, and failures dismiss the loading indicator
 * and show a toast.
 */
package com.didi.global.fintech.membership.actionHandler

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.BalanceUnbind
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RetrieveResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.CodeType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletNegativeListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.retrieveCountryCode
import com.didi.global.fintech.membership.view.viewholder.MembershipLoadingController
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import kotlin.math.abs

class LoopCheckHandler : BaseActionTypeHandler() {

    private var netModel: MembershipNetModel? = null
    /**
     * Overwritten from the action data on every handle call.
     */
    var currentSessionId: String? = null
    /**
     * The full attempt budget, kept so the retry dialog can restart polling from it; a budget of 0
     * skips polling and shows the retry dialog at once.
     */
    var currentMaxLoop = 1

    /**
     * Bound to the main looper, so every delayed check and its follow-up UI work run on the UI
     * thread.
     */
    private val handler: Handler by lazy { createHandler() }
    private val loadingController: MembershipLoadingController by lazy { createLoadingController() }
    var balanceUnbind: BalanceUnbind? = null

    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult) -> Unit)?
    ) {
        super.handle(context, data, scene, newFlowRequired, callback)
        // Without a session id there is nothing to poll, so no loading indicator is shown and
        // nothing is scheduled.
        if (data?.businessVerifySessionId == null) return
        currentSessionId = data.businessVerifySessionId
        netModel = MembershipNetModel(context)

        // 初始化参数
        balanceUnbind = data.balanceUnbind
        // Missing values fall back to a 3000 ms interval and a single attempt; abs turns a
        // negative value such as -5 into 5.
        val loopTime = balanceUnbind?.resultPollingInterval ?: 3000L
        var duration = abs(loopTime)
        currentMaxLoop = abs(balanceUnbind?.resultPollingCount ?: 1)
        var loopCount = currentMaxLoop

        // The loading indicator stays up across all polls and is dismissed only on a failure, a
        // non-polling result, exhaustion or a dead context.
        loadingController.showLoading(context)
        scheduleCheck(context, scene, data, loopCount, duration)
    }

    private fun scheduleCheck(context: Context, scene: LoginScene?, data: ActionData,
                              loopCount: Int, duration: Long) {
        // A finishing or destroyed Activity ends the chain here, so no further request or dialog
        // is made for it.
        if (!isContextAlive(context)) {
            loadingController.dismissLoading()
            return
        }

        // With 3 attempts and 3000 ms, checks run at about 3, 6 and 9 seconds; if the third still
        // returns a polling type, loopCount reaches 0 and the retry dialog appears.
        if (loopCount > 0) {
            handler.postDelayed({
                check(context, scene, data, loopCount, duration)
            }, duration)
        } else {
            loadingController.dismissLoading()
            MmbOmegaUtil.fin_vip_note_ensure_popup_sw("balance")
            MembershipDialogFactory.showDialog(context, MembershipDialogFactory.TYPE.CENTER,
                WalletDialogConfig.RETRIEVE_BALANCE_RETRY, WalletPositiveListener { _, dialog ->
                MmbOmegaUtil.fin_vip_note_ensure_popup_ck("retry", "balance")
                loadingController.showLoading(context)
                // Retry restarts with the full budget set in handle, not with the exhausted count.
                scheduleCheck(context, scene, data, currentMaxLoop, duration)
                dialog?.dismiss()
            }, WalletNegativeListener { _, dialog ->
                MmbOmegaUtil.fin_vip_note_ensure_popup_ck("cancel", "balance")
                dialog?.dismiss()
            })
        }
    }

    private fun requestRetrieve(context: Context, scene: LoginScene?, data: ActionData, callback: RpcService.Callback<RetrieveResp>) {
        if (!isContextAlive(context)) {
            // Reporting through onFailure makes check dismiss the loading indicator and show a
            // toast, just as it does for a network error.
            callback.onFailure(IOException("invalid context"))
            return
        }
        Membership.setScene(LoginScene.FIND_ACCOUNT.value)
        // Only a RetrieveResp.Data carries user info; any other ActionData sends null.
        val info = (data as? RetrieveResp.Data)?.retrieveUserInfo
        // Every poll reuses the session id and unbind record id from the original action data, so
        // all checks refer to the same unbind.
        netModel?.userRetrieve(null, null, null, data.businessVerifySessionId, null,
            null, CodeType.SMS.value, null, null,
            data.actionType ?: ActionType.FLOW_INIT.value, retrieveCell, retrieveCountryCode, info,
            data.balanceUnbind?.unbindRecordId, callback)
    }

    private fun check(context: Context, scene: LoginScene?, data: ActionData, loopCount: Int, duration: Long) {
        requestRetrieve(context, scene, data, object : RpcService.Callback<RetrieveResp> {
            override fun onFailure(exception: IOException) {
                loadingController.dismissLoading()
                showFailToast(context = context)
            }

            override fun onSuccess(value: RetrieveResp?) {
                if (value?.isValid() == true && value.data != null) {
                    val actionType = value.data?.actionType
                    if (actionType != null) {
                        // These two types mean the unbind is still in progress: one attempt is
                        // used up and the original data is sent again on the next request.
                        if (actionType == ActionType.RETRIEVE_BALANCE_UNBIND_POLL.value ||
                            actionType == ActionType.CUST_BALANCE_MODIFY_STEP.value) {
                            scheduleCheck(context, scene, data, loopCount - 1, duration)
                        } else {
                            loadingController.dismissLoading()
                            // Any other type ends polling and is dispatched with the response data
                            // under the find-account scene.
                            ActionTypeHandlerFactory.getHandler(value.data?.actionType).
                                handle(context, value.data, LoginScene.FIND_ACCOUNT)
                        }
                    } else {
                        loadingController.dismissLoading()
                        showFailToast(context = context)
                    }
                } else {
                    loadingController.dismissLoading()
                    showFailToast(value?.errmsg, context)
                }
            }
        })
    }

    private fun showFailToast(toastStr: String? = null, context: Context) {
        // A null or empty server message falls back to the localized default text.
        val toast = toastStr?.ifEmpty { null } ?: context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
        WalletToast.toastFail(context, toast)
    }

    /**
     * A context that is not an Activity always counts as alive, and an exception during the check
     * counts as not alive.
     */
    fun isContextAlive(context: Context): Boolean {
        try {
            // 检查 Activity 状态
            if (context is Activity) {
                if (context.isFinishing) return false
                if (context.isDestroyed) return false
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun createLoadingController(): MembershipLoadingController {
        return MembershipLoadingController()
    }

    private fun createHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
