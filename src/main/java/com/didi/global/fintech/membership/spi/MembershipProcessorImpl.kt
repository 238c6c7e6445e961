/*
 * Implements the membership service interface by passing every operation to the Membership object,
 * and is registered through the service-provider annotation under the alias "membership". Logout,
 * password changes, account deletion, appeal and token reads are forwarded with their arguments
 * unchanged. Login, retrieve and biometric switching each come as a pair of methods. A convenience
 * overload builds MembershipParams from loose arguments and calls the params overload. That
 * overload registers a result listener wrapping those params and the callback, then starts
 * Membership.flow. The listener registry inside Membership is the only shared state, and this
 * class keeps no mutable state of its own.
 */
package com.didi.global.fintech.membership.spi

import android.content.Context
import com.didi.global.fintech.membership.Membership
import com.didi.membershiplogin.membership_user.IMembershipProcessor
import com.didi.membershiplogin.membership_user.MembershipListener
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didi.membershiplogin.membership_user.model.SignInType
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(value = [IMembershipProcessor::class], alias = "membership")
class MembershipProcessorImpl : IMembershipProcessor {

    val tag = "MembershipProcessorImpl"


    fun dd() {
    }

    /**
     * Starts the flow directly and registers no listener here, so a caller that needs the outcome
     * must call registerListener itself first.
     */
    override fun flow(context: Context, params: MembershipParams) {
        Membership.flow(context, params)
    }

    /**
     * 账号注销
     */
    override fun logout(
        context: Context,
        isSilent: Boolean,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.logout(context, isSilent, bizLine, source, callbackListener)
    }

    /**
     * 忘记密码
     *
     * @param cell 手机号码
     * @param countryCallingCode 国家码
     * @param bizLine 业务线
     * @param source 来源
     * @param callbackListener 接受api回调
     */
    override fun forgetPassword(
        context: Context,
        cell: String?,
        countryCallingCode: String?,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.forgetPassword(context, cell, countryCallingCode, bizLine, source, callbackListener)
    }

    override fun forgetPasswordLoggedOut(
        context: Context,
        cell: String?,
        countryCallingCode: String?,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.forgetPasswordLoggedOut(
            context,
            cell,
            countryCallingCode,
            bizLine,
            source,
            callbackListener
        )
    }

    /**
     * 忘记密码，没有用户信息参数
     *
     * @param bizLine 业务线
     * @param source 来源
     * @param callbackListener 接受api回调
     */
    override fun forgetPasswordLogin(
        context: Context,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.forgetPasswordLogin(context, bizLine, source, callbackListener)
    }

    /**
     * Returns whatever value Membership currently holds; this method performs no login or refresh
     * of its own.
     */
    override fun getToken(): String {
        return Membership.token
    }

    override fun getFUid(): String {
        return Membership.fUid
    }

    /**
     * 返回上次登录登录方式
     */
    override fun lastLoginType(): String {
        return Membership.lastLoginType()
    }

    /**
     * 以 FIN_MAIN 登录类型跳转到登录页
     *
     * @param needAccredit 是否需要授权
     * @param callbackListener 登录结果回调
     */
    override fun mainLogin(
        context: Context,
        needAccredit: Boolean,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Only needAccredit is set, so source, bizLine and the other builder fields keep whatever
        // defaults the Builder gives them.
        val params = MembershipParams.Builder(MembershipParams.Flow.Login).apply {
            setNeedAccredit(needAccredit)
        }.build()
        // A fresh InnerParams replaces any inner params the builder produced, and FIN_MAIN is
        // stored as its signInType; the params overload then carries this object unchanged into
        // the listener and the flow.
        val innerParams = MembershipParams.InnerParams()
        innerParams.signInType = SignInType.FIN_MAIN
        params.innerParams = innerParams
        mainLogin(context, params, callbackListener)
    }

    /**
     * 主动跳转到登录页
     */
    override fun mainLogin(
        context: Context,
        params: MembershipParams,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // The listener is registered before the flow starts, so it is already in place when the
        // flow begins; it receives both the params and the caller's callback.
        Membership.registerListener(MainLoginResultListener(params, callbackListener))
        Membership.flow(context, params)
    }

    /**
     * 以 FIN_NATIVE 登录类型跳转到登录页
     *
     * @param guideRequired 是否需要引导
     * @param callbackListener 登录结果回调
     */
    override fun nativeLogin(
        context: Context,
        guideRequired: Boolean,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Mirrors the FIN_MAIN overload but sets guideRequired instead of needAccredit and stores
        // FIN_NATIVE as the signInType.
        val params = MembershipParams.Builder(MembershipParams.Flow.Login).apply {
            setGuideRequired(guideRequired)
        }.build()
        val innerParams = MembershipParams.InnerParams()
        innerParams.signInType = SignInType.FIN_NATIVE
        params.innerParams = innerParams
        nativeLogin(context, params, callbackListener)
    }

    /**
     * 主动跳转到非托管的登录页
     */
    override fun nativeLogin(
        context: Context,
        params: MembershipParams,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Uses the same register-then-flow order as mainLogin, with NativeLoginResultListener
        // wrapping the params and callback.
        Membership.registerListener(NativeLoginResultListener(params, callbackListener))
        Membership.flow(context, params)
    }

    override fun login(
        context: Context,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {

        // Example: login(ctx, cb) reaches memberLogin with guideRequired=false,
        // needAccredit=false, bizLine="" and source="", plus null sessionKey and speLoginType, so
        // the Builder receives exactly these values.
        memberLogin(
            context,
            guideRequired = false,
            needAccredit = false,
            bizLine = "",
            source = "",
            null,
            null,
            callbackListener
        )
    }

    /**
     * 主动页面跳转进行登录
     *
     * @param bizLine 业务线
     * @param source 来源
     * @param callbackListener 登录结果回调
     */
    override fun memberLogin(
        context: Context,
        guideRequired: Boolean,
        needAccredit: Boolean,
        bizLine: String,
        source: String,
        sessionKey: String?,
        speLoginType: String?,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {

        // Every argument is copied into the builder, and the nullable sessionKey and speLoginType
        // are passed through as null when absent; unlike mainLogin and nativeLogin, no InnerParams
        // or signInType is attached here.
        val params = MembershipParams.Builder(MembershipParams.Flow.Login).apply {
            setGuideRequired(guideRequired)
            setNeedAccredit(needAccredit)
            setSource(source)
            setBizLine(bizLine)
            setSessionKey(sessionKey)
            setSpeLoginType(speLoginType)
        }.build()
        memberLogin(context, params, callbackListener)

    }

    override fun memberLogin(
        context: Context,
        params: MembershipParams,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // MemberLoginResultListener is registered before the login flow starts, and each call
        // creates a new listener instance for its own params and callback.
        Membership.registerListener(MemberLoginResultListener(params, callbackListener))
        Membership.flow(context, params)
    }

    /**
     * 账号变更
     *
     * @param newCell 新手机号
     * @param bizLine 业务线
     * @param source 来源
     * @param callbackListener 变更结果回调
     */
    override fun cellChange(
        context: Context,
        newCell: String,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.cellChange(context, newCell, bizLine, source, callbackListener)
    }

    /**
     * 密码变更
     *
     * @param bizLine 业务线
     * @param source 来源
     * @param callbackListener 变更结果回调
     */
    override fun passwordChange(
        context: Context,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.passwordChange(context, bizLine, source, callbackListener)
    }


    override fun retrieve(
        context: Context,
        bizLine: String,
        source: String,
        idNo: String?,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Builds a Retrieve flow request in which only idNo comes from the caller; the other three
        // RetrieveUserInfo arguments are passed as null.
        val params =
            MembershipParams.Builder(MembershipParams.Flow.Retrieve).apply {
                setBizLine(bizLine)
                setSource(source)
                setRetrieveUserInfo(
                    RetrieveUserInfo(
                        null,
                        null,
                        null,
                        idNo,
                    )
                )
            }.build()
        retrieve(
            context,
            params,
            callbackListener
        )
    }

    override fun retrieve(
        context: Context,
        params: MembershipParams,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Uses the same order as the login overloads: RetrieveResultListener is registered first,
        // then the flow is started with the same params.
        Membership.registerListener(RetrieveResultListener(params, callbackListener))
        Membership.flow(context, params)
    }

    /**
     * 生物认证开关
     *
     * @param bizLine 业务线
     * @param source 来源
     * @param bioSwitch 生物认证开关
     * @param callbackListener 切换结果回调
     */
    override fun switchBiometric(
        context: Context,
        bizLine: String,
        source: String,
        bioSwitch: Boolean?,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // bioSwitch may be null and is handed to the builder as it is, with no default chosen
        // here.
        val params =
            MembershipParams.Builder(MembershipParams.Flow.BioSwitch).apply {
                setSource(source)
                setBizLine(bizLine)
                setBioSwitch(bioSwitch)
            }.build()
        switchBiometric(
            context,
            params,
            callbackListener
        )
    }

    override fun switchBiometric(
        context: Context,
        params: MembershipParams,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Registers SwitchBiometricResultListener before starting the BioSwitch flow, so the
        // callback is wrapped before the flow begins.
        Membership.registerListener(SwitchBiometricResultListener(params, callbackListener))
        Membership.flow(context, params)
    }

    override fun onResetPassword(
        context: Context?,
        source: String,
        bizLine: String,
        resetPwdScene: String
    ) {
        // With no context there is nothing to open the page in, so the call returns without acting
        // and without reporting anything back.
        if (context == null) return
        // The three arguments are inserted as the query parameters fintechSource, fintechBizLine
        // and resetPwdScene of the reset-password page address; for example, source "a" gives
        // fintechSource=a.
        val url =
            "https://fintech-app.example/ibt/global/fintech-wallet-customer/fintech_member_reset_pwd/index.html?fintechSource=$source&fintechBizLine=$bizLine&resetPwdScene=$resetPwdScene"
        // The page opens through Membership's webViewListener with null as the third argument;
        // this method takes no result callback.
        Membership.webViewListener.startWebContainer(context, url, null)
    }

    /**
     * Adds to the same registry that the login, retrieve and biometric overloads use for their
     * internally created listeners.
     */
    override fun registerListener(listener: MembershipListener) {
        Membership.registerListener(listener)
    }

    /**
     * Removes from that same registry; the listeners created inside the flow methods are never
     * returned to callers, so they cannot be passed here.
     */
    override fun unregisterListener(listener: MembershipListener) {
        Membership.unregisterListener(listener)
    }

    override fun deleteAccount(
        context: Context,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        // Forwarded unchanged, and the optional callback is handed to Membership as it is.
        Membership.deleteAccount(context, bizLine, source, callbackListener)
    }

    override fun appeal(
        context: Context,
        cell: String?,
        countryCallingCode: String?,
        bizLine: String,
        source: String,
        callbackListener: ((MembershipResult) -> Unit)?
    ) {
        Membership.appeal(
            context,
            cell,
            countryCallingCode,
            bizLine,
            source,
            callbackListener
        )
    }

    /**
     * Fintech token刷新接口
     *
     * @param context activity
     * @param bizLine 业务线
     * @param source  页面来源
     */
    override fun refreshFintechToken(context: Context, bizLine: String, source: String) {
        // Forwards the token refresh to Membership; there is no callback, so completion is not
        // reported through this method.
        Membership.refreshFintechToken(context, bizLine, source)
    }


}
