/*
 * Provides a base ActionTypeHandler whose three handling entry points do nothing, so a subclass
 * overrides only the ones it needs and inherits the shared helpers. handleScene takes the inputs a
 * handler has collected and uses the LoginScene to pick one business controller. It builds that
 * controller and calls its method, filling any missing action type or code type from defaults.
 * Values carried in the BFF action data, such as actionType, loginType, session ids and bffContext
 * fields, take priority over the arguments passed in. handleTask reports completion through
 * BaseController, and sendLoginResultBroadcast reports the login outcome through a local
 * broadcast.
 */
package com.didi.global.fintech.membership

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.controller.AccountDeleteController
import com.didi.global.fintech.membership.controller.AppealController
import com.didi.global.fintech.membership.controller.CellChangeController
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.controller.ForgetPwdController
import com.didi.global.fintech.membership.controller.PasswordController
import com.didi.global.fintech.membership.controller.RetrieveController
import com.didi.global.fintech.membership.controller.SignInController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RetrieveResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.CodeType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.BffStringParser
import com.didi.global.fintech.membership.vm.SharedVM
import com.didi.membershiplogin.membership_user.MembershipResult

/**
 * BFF 动作处理器基类
 *
 * 提供动作处理、场景路由和任务通知能力。
 *
 */
open class BaseActionTypeHandler : ActionTypeHandler {

    /**
     * Kotlin's default lazy is synchronized, so VMProvider.sharedVM is read once on the first
     * sharedVM access, even across threads, and every later access returns that same instance.
     */
    private val sharedVMLazy = lazy { VMProvider.sharedVM }

    /**
     * SharedVM 实例
     *
     * 首次访问时从 VMProvider 获取并缓存。
     */
    val sharedVM: SharedVM
        get() = sharedVMLazy.value

    /**
     * Empty by default, so a subclass that needs this entry point must override it; callback is
     * never invoked here.
     */
    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult) -> Unit)?
    ) {
    }

    /**
     * 处理 BFF 动作，默认不做任何处理
     *
     *
     * @param context   上下文
     * @param data      BFF 动作响应数据
     * @param scene     当前登录场景（由调度器传入）
     * @param callback  动作处理结果回调
     */
    override fun handleAction(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        callback: ((ActionHandleResult) -> Unit)?
    ) {
    }

    /**
     * 协程方式处理 BFF 动作
     *
     * @param context  上下文
     * @param data     BFF 动作响应数据
     * @param scene    当前登录场景（由调度器传入）
     * @return         动作处理结果；默认返回 [ActionHandleResult.EMPTY]
     */
    override suspend fun handleActionSuspend(
        context: Context,
        data: ActionData?,
        scene: LoginScene?
    ): ActionHandleResult = ActionHandleResult.EMPTY

    /**
     * 根据场景分发到具体业务控制器
     *
     * MAIN_LOGIN → SignInController.doMainSignIn()
     * FINTECH_NATIVE_LOGIN → FinSignInController.doNativeSignIn()
     *
     * @param context         上下文
     * @param scene           当前业务场景
     * @param actionData      当前动作数据，用于提取 atoDomain/bffContext 等参数
     * @param verifyToken     用户选择的 VerifyToken
     * @param riskSessionId   风控 sessionId
     * @param codeType        验证码类型
     * @param verifyCode      验证码
     * @param password        密码
     * @param name            姓名
     * @param idNo            证件号
     * @param extraData       附加数据
     * @param newPassword     新密码
     * @param faceSessionId   人脸识别 sessionId
     * @param loginEvent      登录事件
     * @param loginType       登录类型，BFF 未返回时使用
     * @param isBtnLoading    按钮是否处于加载状态
     * @param apiListener     接口回调
     * @param callback        业务回调
     */
    fun handleScene(
        context: Context,
        scene: LoginScene?,
        actionData: ActionData?,
        verifyToken: String? = null,
        riskSessionId: String? = null,
        codeType: Int? = null,
        verifyCode: String? = null,
        password: String? = null,
        name: String? = null,
        idNo: String? = null,
        extraData: String? = null,
        newPassword: String? = null,
        faceSessionId: String? = null,
        loginEvent: Int = 10001,
        loginType: Int = 0,
        isBtnLoading: Boolean = false,
        apiListener: ((Int) -> Unit)? = null,
        callback: (MembershipResult) -> Unit
    ) {
        // A null scene, or one not listed, falls to the empty else branch and nothing is called.
        // Only MAIN_LOGIN forwards callback and only FIND_ACCOUNT forwards apiListener; the other
        // branches never invoke either.
        when (scene) {
            LoginScene.MAIN_LOGIN -> {
                // 从 bffContext 中解析 sessionKey 与特殊登录类型
                var bffSessionKey: String? = null
                var bffSpeLoginType: String? = null
                // When actionData or its bffContext is null the block is skipped and both values
                // stay null; the as? casts also give null when a key is missing or its value is
                // not a String.
                actionData?.bffContext?.let { bffContext ->
                    val params = BffStringParser.parse2Map(bffContext)
                    bffSessionKey = params[BffStringParser.BFF_SESSIONKEY] as? String
                    bffSpeLoginType = params[BffStringParser.BFF_SPELOGINTYPE] as? String
                }
                SignInController(context).doMainSignIn(
                    loginEvent = loginEvent,
                    confirmDialog = false,
                    verifyToken = verifyToken,
                    sessionKey = bffSessionKey,
                    speLoginType = bffSpeLoginType,
                    riskSessionId = riskSessionId,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    callback = callback
                )
            }

            // Only the special login type is read from bffContext here; the session key is not
            // used in this scene.
            LoginScene.FINTECH_NATIVE_LOGIN -> {
                // 端内登录场景，使用BFF返回的loginType，否则使用传入的 loginType
                var bffSpeLoginType: String? = null
                actionData?.bffContext?.let { bffContext ->
                    val params = BffStringParser.parse2Map(bffContext)
                    bffSpeLoginType = params[BffStringParser.BFF_SPELOGINTYPE] as? String
                }
                // The BFF's loginType wins: with actionData.loginType = 4 and loginType = 0 it is
                // 4, and with actionData.loginType null it is 0. callback is not passed to this
                // controller.
                FinSignInController(context).doNativeSignIn(
                    actionType = actionData?.actionType,
                    loginEvent = loginEvent,
                    loginType = actionData?.loginType ?: loginType,
                    loginTypeSessionId = actionData?.loginTypeSessionId,
                    password = password,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    verifyToken = verifyToken,
                    riskSessionId = riskSessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    codeValue = verifyCode,
                    newPassword = newPassword,
                    speLoginType = bffSpeLoginType,
                    isBtnLoading = isBtnLoading
                )
            }

            LoginScene.FIND_ACCOUNT -> {
                // Only a RetrieveResp.Data carries retrieveUserInfo; any other ActionData subtype,
                // or null, yields null.
                val retrieveUserInfo = (actionData as? RetrieveResp.Data)?.retrieveUserInfo
                // This store flag picks the fallback action type, which is used only when
                // actionData has no actionType of its own.
                val actionType = if (MembershipStore.backendRetrieveFlowStatus) {
                    ActionType.RETRIEVE_WORKFLOW_INIT.value
                } else {
                    ActionType.FLOW_INIT.value
                }
                // unbindRecordId is read from balanceUnbind only when both are present.
                RetrieveController(context).doRetrieve(
                    name = name,
                    idNo = idNo,
                    extraData = extraData,
                    verifyToken = verifyToken,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    riskSessionId = riskSessionId,
                    actionType = actionData?.actionType ?: actionType,
                    faceSessionId = faceSessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading,
                    retrieveUserInfo = retrieveUserInfo,
                    unbindRecordId = actionData?.balanceUnbind?.unbindRecordId,
                    apiListener = apiListener
                )
            }

            // With no actionData, or no actionType in it, the flow starts at FLOW_INIT and
            // codeType defaults to SMS; the MODIFY_CELL and CANCEL branches below apply the same
            // defaults.
            LoginScene.APPEAL -> {
                AppealController(context).doAppeal(
                    verifyToken = verifyToken,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    actionType = actionData?.actionType ?: ActionType.FLOW_INIT.value,
                    riskSessionId = riskSessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading
                )
            }

            LoginScene.MODIFY_CELL -> {
                CellChangeController(context).doCellChange(
                    verifyToken = verifyToken,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    actionType = actionData?.actionType ?: ActionType.FLOW_INIT.value,
                    riskSessionId = riskSessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading
                )
            }

            LoginScene.CANCEL -> {
                AccountDeleteController(context).doAccountDelete(
                    verifyToken = verifyToken,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    actionType = actionData?.actionType ?: ActionType.FLOW_INIT.value,
                    riskSessionId = riskSessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading
                )
            }

            // Setting a first password sends only the new password and session ids; no
            // verification code or risk session id is forwarded.
            LoginScene.FIRST_SET_PASSWORD -> {
                PasswordController(context).doSet(
                    newPassword = newPassword,
                    actionType = actionData?.actionType ?: ActionType.FLOW_INIT.value,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    verifyToken = verifyToken,
                    riskSessionId = actionData?.atoDomain?.sessionId,
                    isBtnLoading = isBtnLoading
                )
            }

            // Unlike the other branches, the fallback action type here is
            // RESET_PASSWORD_CHECK_PASSWORD, and password is sent as the old password.
            LoginScene.RESET_PASSWORD -> {
                PasswordController(context).doReset(
                    verifyToken = verifyToken,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    actionType = actionData?.actionType
                        ?: ActionType.RESET_PASSWORD_CHECK_PASSWORD.value,
                    riskSessionId = actionData?.atoDomain?.sessionId,
                    password = password,
                    newPassword = newPassword,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading
                )
            }

            // Calls forgetPwdLogin with an empty callback, so no result reaches handleScene's
            // callers; FORGET_PASSWORD below passes the same arguments to forgetPwdLoggedOut.
            LoginScene.SIGN_IN_FORGET_PASSWORD -> {
                ForgetPwdController(context).forgetPwdLogin(
                    actionType = actionData?.actionType ?: ActionType.FLOW_INIT.value,
                    newPassword = newPassword,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    verifyToken = verifyToken,
                    riskSessionId = actionData?.atoDomain?.sessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading,
                    callback = {}
                )
            }

            LoginScene.FORGET_PASSWORD -> {
                ForgetPwdController(context).forgetPwdLoggedOut(
                    actionType = actionData?.actionType ?: ActionType.FLOW_INIT.value,
                    newPassword = newPassword,
                    businessVerifySessionId = actionData?.businessVerifySessionId,
                    verifyToken = verifyToken,
                    riskSessionId = actionData?.atoDomain?.sessionId,
                    codeType = codeType ?: CodeType.SMS.value,
                    verifyCode = verifyCode,
                    isBtnLoading = isBtnLoading,
                    callback = {}
                )
            }

            else -> {
            }
        }
    }

    /**
     * 发送任务完成通知
     *
     * @param context 上下文
     * @param scene   当前业务场景
     * @param taskId  任务 ID
     */
    fun handleTask(context: Context, scene: LoginScene?, taskId: String? = null) {
        // The finish flag is always true; taskId is null when the caller omits it.
        BaseController(context).notifyTaskFinish(taskId, scene, true)
    }

    companion object {
        /**
         * 发送登录结果广播
         */
        fun sendLoginResultBroadcast(context: Context, success: Boolean) {
            // Sent through LocalBroadcastManager, so only receivers registered with it in this
            // process get the intent; they must match this action string and read the boolean
            // under the extra key below.
            val intent = Intent("com.didi.global.fintech.membership.ACTION_LOGIN_RESULT")
            intent.putExtra("com.didi.global.fintech.membership.EXTRA_LOGIN_SUCCESS", success)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
