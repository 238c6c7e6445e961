/*
 * Declares the contract of a membership processor; each call takes the caller's Context except the
 * three state getters and the listener methods. Many flows also take bizLine and source strings
 * naming who asks, and every flow that reports back does so through an optional callbackListener
 * lambda. mainLogin, nativeLogin, memberLogin, retrieve and switchBiometric each have one form
 * with loose arguments and one taking a MembershipParams. getToken, getFUid and lastLoginType read
 * state without a Context.
 */
package com.didi.membershiplogin.membership_user

import android.content.Context

/**
 * Tech:
 *   会员管理组件流程 API：登录、登出、改密、改手机号、找回、申诉、注销、生物识别开关
 *   Results reach callbackListener with a MembershipResult; a flow started while another runs
 *   waits its turn.
 */
interface IMembershipProcessor {

    /**
     * The only flow with neither a callback nor bizLine and source; everything it needs comes from
     * params.
     */
    fun flow(context: Context, params: MembershipParams)

    /**
     * callbackListener defaults to null here, as on every method of this interface that takes one.
     */
    fun logout(context: Context, isSilent: Boolean, bizLine: String, source: String,
               callbackListener: ((MembershipResult) -> Unit)? = null)

    fun forgetPassword(context: Context, cell: String?, countryCallingCode: String?, bizLine: String, source: String,
                       callbackListener: ((MembershipResult) -> Unit)? = null)

    fun forgetPasswordLoggedOut(context: Context, cell: String?, countryCallingCode: String?, bizLine: String,
                                source: String, callbackListener: ((MembershipResult) -> Unit)? = null)

    fun forgetPasswordLogin(context: Context, bizLine: String, source: String,
                            callbackListener: ((MembershipResult) -> Unit)? = null)

    // 当前 fintech token
    fun getToken(): String

    fun getFUid(): String

    fun lastLoginType(): String

    fun mainLogin(context: Context, needAccredit: Boolean, callbackListener: ((MembershipResult) -> Unit)? = null)

    fun mainLogin(context: Context, params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)? = null)

    fun nativeLogin(context: Context, guideRequired: Boolean, callbackListener: ((MembershipResult) -> Unit)? = null)

    fun nativeLogin(context: Context, params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)? = null)

    fun login(context: Context, callbackListener: ((MembershipResult) -> Unit)? = null)

    /**
     * Kotlin callers may leave out guideRequired and needAccredit (true) and sessionKey and
     * speLoginType (null); Java callers must pass every argument.
     */
    fun memberLogin(
        context: Context,
        guideRequired: Boolean = true,
        needAccredit: Boolean = true,
        bizLine: String,
        source: String,
        sessionKey: String? = null,
        speLoginType: String? = null,
        callbackListener: ((MembershipResult) -> Unit)? = null
    )

    fun memberLogin(context: Context, params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)? = null)

    fun cellChange(context: Context, newCell: String, bizLine: String, source: String,
                   callbackListener: ((MembershipResult) -> Unit)? = null)

    fun passwordChange(context: Context, bizLine: String, source: String,
                       callbackListener: ((MembershipResult) -> Unit)? = null)

    fun retrieve(context: Context, bizLine: String, source: String, idNo: String?,
                 callbackListener: ((MembershipResult) -> Unit)? = null)

    fun retrieve(context: Context, params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)? = null)

    /**
     * bioSwitch is a Boolean?, so callers can pass null as well as true or false.
     */
    fun switchBiometric(context: Context, bizLine: String, source: String, bioSwitch: Boolean?,
                        callbackListener: ((MembershipResult) -> Unit)? = null)

    fun switchBiometric(context: Context, params: MembershipParams, callbackListener: ((MembershipResult) -> Unit)? = null)

    // 打开 H5 重置支付密码页
    fun onResetPassword(context: Context?, source: String, bizLine: String, resetPwdScene: String)

    fun registerListener(listener: MembershipListener)

    fun unregisterListener(listener: MembershipListener)

    fun deleteAccount(context: Context, bizLine: String, source: String,
                      callbackListener: ((MembershipResult) -> Unit)? = null)

    fun appeal(context: Context, cell: String?, countryCallingCode: String?, bizLine: String, source: String,
               callbackListener: ((MembershipResult) -> Unit)? = null)

    /**
     * Takes no callback, unlike the flows around it, so this call reports no outcome to its
     * caller.
     */
    fun refreshFintechToken(context: Context, bizLine: String, source: String)
}
