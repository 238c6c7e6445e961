/*
 * Maps a numeric membership action type to the handler that runs that step, with many types
 * sharing one handler kind. Callers get a handler from getHandler() and then use one of its entry
 * points: callback-based handleAction, suspending handleActionSuspend, or handle with a
 * MembershipResult callback. Any type not listed, including null, falls through to
 * UnhandledActionTypeHandler, which only logs it.
 */
package com.didi.global.fintech.membership

import android.content.Context

import com.didi.global.fintech.membership.actionHandler.AgreementAuthHandler
import com.didi.global.fintech.membership.actionHandler.BiometricExternalHandler
import com.didi.global.fintech.membership.actionHandler.BiometricInternalHandler
import com.didi.global.fintech.membership.actionHandler.CPFValidHandler
import com.didi.global.fintech.membership.actionHandler.FaceVerifyHandler
import com.didi.global.fintech.membership.actionHandler.InterceptHandler
import com.didi.global.fintech.membership.actionHandler.LoopCheckHandler
import com.didi.global.fintech.membership.actionHandler.OtpHandler
import com.didi.global.fintech.membership.actionHandler.PassportHandler
import com.didi.global.fintech.membership.actionHandler.PasswordHandler
import com.didi.global.fintech.membership.actionHandler.PhoneHandler
import com.didi.global.fintech.membership.actionHandler.RetrieveHandler
import com.didi.global.fintech.membership.actionHandler.RiskVerifyHandler
import com.didi.global.fintech.membership.actionHandler.WarningPromptHandler
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.ut.log.FinLogUT
import com.didiglobal.fintech.foundation.log.FntLog

object ActionTypeHandlerFactory {

    /**
     * Branches that call a constructor build a new handler on every call. The bare names
     * PassportHandler, AgreementAuthHandler, BiometricInternalHandler, BiometricExternalHandler
     * and CPFValidHandler are single shared instances. If a value appeared in two branches, the
     * first would win.
     */
    fun getHandler(actionType: Int?): ActionTypeHandler {
        return when (actionType) {
            ActionType.OTP.value -> OtpHandler()
            ActionType.WARNING_ERROR.value -> WarningPromptHandler()
            // All seven types share RiskVerifyHandler, which receives the raw actionType as its
            // only clue to which type matched.
            ActionType.NONE_VERIFY_ACTION.value, ActionType.BIOMETRIC_OPEN.value, ActionType.BIOMETRIC_VERIFY.value,
            ActionType.MEXICO_SECURE_CHECK.value, ActionType.RISK_CURP_NAME_VERIFY_STEP.value, ActionType.CUST_RETRIEVE_RISK_STEP.value,
            ActionType.RISK_VERIFY.value -> RiskVerifyHandler(actionType)
            // The BR, MX and generic face types all get a FaceVerifyHandler with no type argument.
            ActionType.CUST_BR_FACE_VERIFY_STEP.value, ActionType.CUST_MX_FACE_VERIFY_STEP.value, ActionType.FACE_VERIFY.value -> FaceVerifyHandler()
            ActionType.ACCOUNT_RETRIEVE.value -> RetrieveHandler()
            // Success, intercept, retrieval and guide-page types go to InterceptHandler, which
            // also receives the matching actionType.
            ActionType.SUCCESS.value, ActionType.INTERCEPT.value, ActionType.SIGN_ACCREDIT.value,
            ActionType.RETRIEVE_ACCOUNT_LIST.value,
            ActionType.CUST_RETRIEVE_MULTI_ACCOUNT_STEP.value,
            ActionType.RETRIEVE_ACCOUNT_DETAIL.value,
            // 账户找回已使用申请找回 - 确认信息页
            ActionType.RETRIEVE_USED_ACCOUNT_CONFIRM_STEP.value,
            // 绑定手机进度引导页-提示页
            ActionType.GUIDE_INFO_FOR_PHONE_TO_OTP.value,
            ActionType.RETRIEVE_ASK_CELL_CHECK_FAILED.value,
            ActionType.RETRIEVE_BALANCE_HANDLE.value,
            ActionType.CUST_BALANCE_HANDLE_STEP.value,
            ActionType.RETRIEVE_OLD_PHONE_CHECK_SUCCESS.value -> InterceptHandler(actionType)
            // These three phone types share PhoneHandler. The four password types below share
            // PasswordHandler, and neither handler is given the type.
            ActionType.ACCOUNT_BIND_FAILED.value,
            ActionType.CUST_OTP_VERIFY_STEP.value,
            ActionType.PHONE_CHECK_TO_OTP.value -> PhoneHandler()
            // 初始设置密码
            ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value,
            // 修改初始密码
            ActionType.FIN_SIGN_IN_PASSWORD_FORCE_SETUP.value,
            // 重置密码：设置新密码
            ActionType.RESET_PASSWORD_SET_NEW_PASSWORD.value,
            // 忘记密码：设置新密码
            ActionType.FORGET_PASSWORD_SET_NEW_PASSWORD.value -> PasswordHandler()
            // 护照登陆帐号无效
            ActionType.UID_INVALIDATED_PASSPORT_RELOGIN.value-> PassportHandler
            // 授权页
            ActionType.AGREEMENT_AUTH.value -> AgreementAuthHandler
            // 注册成功引导页
            ActionType.BIOMETRIC_REGISTER_GUIDE_INTERNAL.value -> BiometricInternalHandler
            // 外接
            ActionType.BIOMETRIC_REGISTER_GUIDE_EXTERNAL.value -> BiometricExternalHandler

            // Both balance types get a fresh LoopCheckHandler, so no state carries over between
            // getHandler calls.
            ActionType.CUST_BALANCE_MODIFY_STEP.value, ActionType.RETRIEVE_BALANCE_UNBIND_POLL.value -> {
                LoopCheckHandler()
            }

            // CPF认证
            ActionType.CUST_CPF_NAME_VERIFY_STEP.value -> CPFValidHandler

            else -> {
                // 未处理的actionType
                UnhandledActionTypeHandler(actionType)
            }
        }
    }

    /**
     * Keeps the received actionType, possibly null, only so it can be logged.
     */
    class UnhandledActionTypeHandler(val actionType: Int?) : ActionTypeHandler {
        override fun handleAction(
            context: Context,
            data: ActionData?,
            scene: LoginScene?,
            callback: ((ActionHandleResult) -> Unit)?
        ) {
            // Writes a tracking event and an error log. An unmapped 999 gives "actionType=999",
            // and a null type gives "actionType=null".
            FinLogUT.logInfo("fintech_membership_unhandled_action_type", "actionType=$actionType")
            FntLog.e("[UnhandledActionTypeHandler] actionType=$actionType")
        }

        override suspend fun handleActionSuspend(
            context: Context,
            data: ActionData?,
            scene: LoginScene?
        ): ActionHandleResult {
            FinLogUT.logInfo("fintech_membership_unhandled_action_type", "actionType=$actionType")
            FntLog.e("[UnhandledActionTypeHandler] actionType=$actionType")
            // The suspending entry point must return something, so it returns
            // ActionHandleResult.EMPTY.
            return ActionHandleResult.EMPTY
        }

        override fun handle(
            context: Context,
            data: ActionData?,
            scene: LoginScene?,
            newFlowRequired: Boolean,
            callback: ((MembershipResult) -> Unit)?
        ) {
            // Logs the same way as the other entry points; newFlowRequired makes no difference
            // here.
            FinLogUT.logInfo("fintech_membership_unhandled_action_type", "actionType=$actionType")
            FntLog.e("[UnhandledActionTypeHandler] actionType=$actionType")
        }
    }

}
