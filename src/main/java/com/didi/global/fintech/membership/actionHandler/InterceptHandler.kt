/*
 * Routes a server ActionData for an intercept action to a terminal screen, a landing page, the KYC
 * center flow or a popup dialog, chosen by actionDisplay and popUpDisplay.style. handle first runs
 * the base handler and then handleSuccessAction, which, for success actions in login-type scenes,
 * stores the token, fuid, country code and phone, starts the post-sign-in hook and notifies the
 * shared view model before any display is chosen. Popup dialogs get positive, negative and close
 * listeners that pass this handler to companion helpers. Those helpers log tracking events,
 * dismiss the dialog and, on failure or close, broadcast a failed main login and finish
 * MembershipMainActivity. The actionType given to the constructor decides whether the positive
 * button starts a sign-in or counts as a failure.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context
import android.view.View
import com.didi.global.fintech.membership.ActionHandleResult
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.MembershipMainActivity
import com.didi.global.fintech.membership.PromptHandler
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.controller.SignInController
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PostSignInHookResp
import com.didi.global.fintech.membership.state.ActionDisplay
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.state.PromptAction
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogBaseConfig
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletDialogCustomConfig
import com.didi.global.fintech.membership.ui.dialog.WalletNegativeListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.utils.BffStringParser
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import kotlin.collections.getOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 拦截弹窗专用类
 */
class InterceptHandler(val actionType: Int) : BaseActionTypeHandler() {
    
    /**
     * Sends the post-sign-in hook only when MmbAppUtils.isBrazilClient() is true. The request is
     * fire-and-forget: both callbacks only log a tracking event with the outcome success or fail,
     * so nothing else waits on or reacts to the result.
     */
    private fun triggerPostSignInHook(businessVerifySessionId: String?) {
        if (MmbAppUtils.isBrazilClient()) {
            // Uses the application context rather than the caller's context, so the request is not
            // tied to the calling Activity.
            MembershipNetModel(Membership.getApplicationContext()).postSignInHook(
                businessVerifySessionId,
                object : RpcService.Callback<PostSignInHookResp> {
                    override fun onSuccess(result: PostSignInHookResp?) {
                        MmbOmegaUtil.fin_common_vip_alvotia_result_bt("alvotia", "success")
                    }

                    override fun onFailure(e: IOException?) {
                        MmbOmegaUtil.fin_common_vip_alvotia_result_bt("alvotia", "fail")
                    }
                }
            )
        }
    }

    /**
     * Acts only on popup displays. Style 1 opens the TERMINAL screen with needKILL false, and any
     * other style shows a dialog. The callback is never invoked here, and a non-popup display does
     * nothing.
     */
    override fun handleAction(
        context: Context,
        actionData: ActionData?,
        from: LoginScene?,
        callback: ((ActionHandleResult) -> Unit)?
    ) {
        if (actionData?.actionDisplay == ActionDisplay.POPUP_DISPLAY.value) {
            if (actionData.popUpDisplay?.style == 1) {
                BaseController(context).startFlow(MmbScreen.TERMINAL, from, actionData, false) {

                }
            } else {
                showPopupDialog(context, actionData, from)
            }
        }
    }

    /**
     * Suspending counterpart of handleAction. For style 1, the coroutine resumes with the success
     * flag that startFlow passes back.
     */
    override suspend fun handleActionSuspend(
        context: Context,
        actionData: ActionData?,
        from: LoginScene?
    ): ActionHandleResult  = suspendCoroutine { cont ->
        if (actionData?.actionDisplay == ActionDisplay.POPUP_DISPLAY.value) {
            if (actionData.popUpDisplay?.style == 1) {
                BaseController(context).startFlow(MmbScreen.TERMINAL, from, actionData, false) { success ->
                    cont.resume(ActionHandleResult(success))
                }
            } else {
                showPopupDialog(context, actionData, from)
            }
        }
    }

    /**
     * Runs the base handler first, then the success side effects, then exactly one display branch
     * picked by actionDisplay. needKILL is forwarded to every startFlow call here, unlike
     * handleAction, which always passes false.
     */
    override fun handle(context: Context, actionData: ActionData?, from: LoginScene?, needKILL: Boolean, callback: ((MembershipResult) -> Unit)?) {
        super.handle(context, actionData, from, needKILL, callback)
        // 处理成功的情况
        handleSuccessAction(from, actionData, context)
        
        if (actionData?.actionDisplay == ActionDisplay.POPUP_DISPLAY.value) {
            if (actionData.popUpDisplay?.style == 1) {
                BaseController(context).startFlow(MmbScreen.TERMINAL, from, actionData, needKILL) {
                }
            } else {
                showPopupDialog(context, actionData, from)
            }
        } else if (actionData?.actionDisplay == ActionDisplay.LANDING_PAGE.value) {
            BaseController(context).startFlow(MmbScreen.LANDING_PAGE, from, actionData, needKILL) {
            }
        } else if (actionData?.actionDisplay == ActionDisplay.KYC_CENTER.value) {
            val data = actionData.kycCenter
            // A missing kycCenter block or a blank taskId skips the KYC center and goes straight
            // to handleTask with the possibly null taskId.
            if (data == null || data.taskId.isNullOrBlank()) {
                handleTask(context, from, data?.taskId)

            } else {
                // innerProcessorApi() may return null; in that case no KYC flow starts and
                // handleTask is not reached on this branch.
                MembershipFacade.innerProcessorApi()?.pullKycCenter(
                    context,
                    data.taskId,
                    data.hermesSession,
                    "540"
                ) {
                    // Only task_id from the returned JSON feeds handleTask. For example, a reply
                    // carrying task_id "abc" continues with handleTask(context, from, "abc").
                    val task_id = it.optString("task_id")
                    val errno = it.optInt("kyc_callback_errno", -1)
                    val extra_data = it.optString("kyc_extra_data")
                    handleTask(context, from, task_id)
                }
            }
        }
    }
    
    /**
     * Side effects run only when this handler was built with ActionType.SUCCESS and the scene is
     * one of the four listed. Any other actionType or scene leaves storage and the shared view
     * model untouched.
     */
    fun handleSuccessAction(from: LoginScene?, actionData: ActionData?, context: Context) {
        if (actionType == ActionType.SUCCESS.value
            && (from == LoginScene.MAIN_LOGIN || from == LoginScene.FINTECH_NATIVE_LOGIN || from == LoginScene.APPEAL || from == LoginScene.FIRST_SET_PASSWORD)
        ) {
            when (from) {
                LoginScene.MAIN_LOGIN, LoginScene.FINTECH_NATIVE_LOGIN -> {
                    // With null actionData, nothing is stored and notifyPositiveResult is not
                    // called for these two scenes.
                    actionData?.let { data ->
                        Membership.getApplicationContext()
                        // 保存 token
                        MembershipStore.saveFintechToken(data.fintechToken.toString(), context)
                        MembershipStore.saveFUid(data.fuid.toString(), context)

                        // 保存 countryCode 和 phone
                        data.countryCallingCode?.let { countryCode ->
                            MembershipStore.saveCountryCode(countryCode, context)
                            nativeLoginCountryCode = countryCode
                        }
                        data.phone?.let { phone ->
                            MembershipStore.savePhone(phone, context)
                            nativeLoginCell = phone
                        }

                        // The hook starts before the broadcast and the positive notification. Its
                        // network result arrives asynchronously and does not delay either of them.
                        triggerPostSignInHook(data.businessVerifySessionId)

                        // 发送登录成功广播并通知 finish
                        sendLoginSuccessBroadcast(from, context)
                        VMProvider.getSharedVM().notifyPositiveResult()
                    }
                }
                LoginScene.APPEAL -> {
                    // The appeal scene stores only the guest token and skips the token, phone and
                    // broadcast steps used by the login scenes.
                    Membership.appealGuestToken = actionData?.guestToken.toString()
                    VMProvider.getSharedVM().notifyPositiveResult()
                }
                LoginScene.FIRST_SET_PASSWORD -> {
                    VMProvider.getSharedVM().notifyPositiveResult()
                }
                else -> {
                    // 保持不处理
                }
            }
        }
    }
    
    /**
     * Logs the exposure event first: a fail-popup event carrying the title when
     * actionData.actionType is not SIGN_ACCREDIT, otherwise the authorize-login popup event. It
     * then builds the config for the dialog type and shows the dialog with all three listeners.
     */
    fun showPopupDialog(context: Context, actionData: ActionData, from: LoginScene?) {
        val popupDisplay = actionData.popUpDisplay
        
        // 针对新的全链路特殊处理
        if (ActionType.SIGN_ACCREDIT.value != actionData.actionType) {
            val item = popupDisplay?.title ?: ""
            MmbOmegaUtil.fin_vip_authorize_login_popup_fail_sw(item)
        } else {
            MmbOmegaUtil.fin_vip_authorize_login_popup_sw()
        }
        
        // BOTTOM_CUSTOM gets WalletDialogCustomConfig; every other type uses WalletDialogConfig.
        val type = MembershipDialogFactory.getType(popupDisplay)
        val dialogConfig: MembershipDialogBaseConfig = when (type) {
            MembershipDialogFactory.TYPE.BOTTOM_CUSTOM -> WalletDialogCustomConfig.newInstance(popupDisplay)
            else -> WalletDialogConfig.newInstance(popupDisplay)
        }
        
        MembershipDialogFactory.showDialog(
            context,
            type,
            dialogConfig,
            createPositiveListener(context, actionData, from),
            createNegativeListener(context, actionData),
            createCloseListener(context, actionData, from)
        )
    }
    
    /**
     * Each listener captures this handler, so the companion helpers can read its actionType and
     * call onLoginFailed on it.
     */
    fun createPositiveListener(context: Context, actionData: ActionData, from: LoginScene?): WalletPositiveListener {
        return WalletPositiveListener { btn, dialog ->
            handlePositiveClick(actionData, this, context, from, btn, dialog)
        }
    }

    fun createNegativeListener(context: Context, actionData: ActionData): WalletNegativeListener {
        return WalletNegativeListener { btn, dialog ->
            handleNegativeClick(actionData, context, btn, dialog)
        }
    }
    
    fun createCloseListener(context: Context, actionData: ActionData, from: LoginScene?): WalletCloseListener {
        return WalletCloseListener { btn, dialog ->
            handleCloseClick(actionData, this, from, context, btn, dialog)
        }
    }

    /**
     * Only the MAIN_LOGIN scene broadcasts a successful login; other scenes send nothing.
     */
    fun sendLoginSuccessBroadcast(from: LoginScene?, context: Context) {
        if (from == LoginScene.MAIN_LOGIN) {
            sendLoginResultBroadcast(context, true)
        }
    }

    /**
     * Returns true for the MAIN_LOGIN scene or when this handler's actionType is SIGN_ACCREDIT.
     * For example, FIRST_SET_PASSWORD with SIGN_ACCREDIT still gives true.
     */
    fun isMainLoginOrSignAccredit(from: LoginScene?): Boolean {
        return from == LoginScene.MAIN_LOGIN || actionType == ActionType.SIGN_ACCREDIT.value
    }

    /**
     * Shared failure path for close clicks, non-sign-in positive clicks and failed sign-ins. It
     * broadcasts failure only for MAIN_LOGIN and finishes the context only when it is a
     * MembershipMainActivity, so other hosts stay open.
     */
    fun onLoginFailed(from: LoginScene?, context: Context) {
        if (from == LoginScene.MAIN_LOGIN) {
            sendLoginResultBroadcast(context, false)
        }

        if (context is MembershipMainActivity) {
            context.finish()
        }
    }
    
    companion object {

        /**
         * The negative action is always the second button (index 1). A missing button or list
         * gives empty tracking text and a null prompt button.
         */
        private fun handleNegativeClick(
            actionData: ActionData,
            context: Context,
            btn: View,
            dialog: WalletDialog?
        ) {
            // 获取按钮信息
            val item = actionData.popUpDisplay?.buttons?.getOrNull(1)?.text ?: ""

            // 针对新的全链路特殊处理
            if (ActionType.SIGN_ACCREDIT.value != actionData.actionType) {
                val item2 = actionData.popUpDisplay?.title ?: ""
                MmbOmegaUtil.fin_vip_authorize_login_popup_fail_ck(item, item2)
            } else {
                MmbOmegaUtil.fin_vip_authorize_login_popup_ck(item)
            }
            
            // The button's prompt action is handled before deciding whether to dismiss the dialog.
            PromptHandler.handle(context, actionData.popUpDisplay?.buttons?.getOrNull(1))
            // 链接类按钮保留 dialog
            if (actionData.popUpDisplay?.buttons?.getOrNull(1)?.action == PromptAction.LINK.value) {
            } else {
                dialog?.dismiss()
            }
        }

        // 目标 actionType 为 SIGN_ACCREDIT 时直接登录，结束后关闭 dialog
        private fun handlePositiveClick(
            actionData: ActionData,
            handler: InterceptHandler,
            context: Context,
            from: LoginScene?,
            btn: View,
            dialog: WalletDialog?,
        ) {
            // 针对新的全链路特殊处理
            if (ActionType.SIGN_ACCREDIT.value == actionData.actionType) {
                MmbOmegaUtil.fin_vip_authorize_login_popup_ck("confirm")
            } else {
                val item = actionData.popUpDisplay?.buttons?.getOrNull(0)?.text ?: ""
                val item2 = actionData.popUpDisplay?.title ?: ""
                MmbOmegaUtil.fin_vip_authorize_login_popup_fail_ck(item, item2)
            }
            
            // Tracking follows actionData.actionType, but this branch follows the handler's own
            // actionType. As a result, a SIGN_ACCREDIT handler starts sign-in even when a fail
            // click was logged.
            if (handler.actionType == ActionType.SIGN_ACCREDIT.value) {
                // 目标 actionType 为 SIGN_ACCREDIT，直接发起登录
                var sessionKey: String? = null
                var spmLoginType: String? = null
                // Without bffContext, or when the parsed map lacks a key or holds a non-String
                // value, sessionKey and spmLoginType stay null.
                actionData.bffContext?.let { context ->
                    BffStringParser.parse2Map(context).let {
                        sessionKey = it[BffStringParser.BFF_SESSIONKEY] as? String
                        spmLoginType = it[BffStringParser.BFF_SPELOGINTYPE] as? String
                    }
                }
                (btn as? FintechLoadingButton)?.startLoading()
                // onFinish dismisses the dialog whatever the outcome, while onCallback acts only
                // on failure; a successful result does nothing here.
                SignInController(context).doMainSignIn(
                    loginEvent = 10001,
                    sessionKey = sessionKey,
                    speLoginType = spmLoginType,
                    apiListener = { dismissDialog(dialog) },
                    callback = { result -> onSignInResult(handler, from, context, result) }
                )
            } else {
                // The dialog is dismissed before onLoginFailed may finish the hosting activity.
                dialog?.dismiss()
                handler.onLoginFailed(from, context = context)
            }
        }

        /**
         * Closing the dialog always counts as a failed login for the scene, whatever the action
         * type, after the close click is tracked as "off".
         */
        private fun handleCloseClick(
            actionData: ActionData,
            handler: InterceptHandler,
            from: LoginScene?,
            context: Context,
            btn: View,
            dialog: WalletDialog?
        ) {
            // 针对新的全链路特殊处理
            if (ActionType.SIGN_ACCREDIT.value != actionData.actionType) {
                val item = actionData.popUpDisplay?.title ?: ""
                MmbOmegaUtil.fin_vip_authorize_login_popup_fail_ck("off", item)
            } else {
                MmbOmegaUtil.fin_vip_authorize_login_popup_ck("off")
            }

            dialog?.dismiss()
            handler.onLoginFailed(from, context = context)
        }

        private fun dismissDialog(dialog: WalletDialog?) {
            dialog?.dismiss()
        }

        /**
         * Only an explicit false result calls onLoginFailed; true and null are both ignored.
         */
        private fun onSignInResult(handler: InterceptHandler,
                                   from: LoginScene?, context: Context,
                                   result: MembershipResult) {
            result.let {
                if (it.result == false) {
                    handler.onLoginFailed(from, context = context)
                }
            }
        }
    }
}
