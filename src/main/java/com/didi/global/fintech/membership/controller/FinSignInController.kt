/*
 * Drives the native fintech sign-in flow on top of BaseController by calling the network model,
 * showing and hiding loading around each request, and turning server responses into page
 * navigation or results. getSource fetches sign-in sources and stores them in the launch view
 * model. It then hands off to signInTypeHandler, which either reports an immediate result,
 * delegates to SignInController, or opens a login page through startLoginFlow. doGateKeeper asks
 * for the login type and routes through routeLoginByType, while doNativeSignIn submits credentials
 * and dispatches the returned actionType to a handler from ActionTypeHandlerFactory. As side
 * effects, server-supplied protocol version, biometric status and auto-logout settings are written
 * into shared view models and DeviceSecurityMgr.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import android.os.Bundle
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FinNativeSignInResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignInSourcesResp
import com.didi.global.fintech.membership.security.DeviceSecurityMgr
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.utils.BffStringParser
import com.didi.global.fintech.membership.utils.MmbSPUtil
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.model.SignInType
import com.didi.unifylogin.api.OneLoginFacade
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

/**
 * Keeps no state of its own; each call builds its own callbacks, and context comes from
 * BaseController.
 */
internal class FinSignInController(context: Context) : BaseController(context) {

    /**
     * Sends one native sign-in step; optional arguments left null are forwarded as null, and the
     * country code and phone number come from nativeLoginCountryCode and nativeLoginCell rather
     * than from parameters.
     */
    fun doNativeSignIn(
            actionType: Int?, loginEvent: Int, loginType: Int, loginTypeSessionId: String?,
            password: String? = null, businessVerifySessionId: String? = null, verifyToken: String? = null,
            riskSessionId: String? = null, codeType: Int, codeValue: String? = null, newPassword: String? = null,
            speLoginType: String? = null, isBtnLoading: Boolean
    ) {
        // Loading is shown before the request and dismissed in both callbacks with the same
        // isBtnLoading, so the matching indicator is the one hidden.
        this.showLoading(isBtnLoading)

        // Bff String 处理
        val bffSpeLoginType = speLoginType?.let { spe ->
            BffStringParser.toBffString(BffStringParser.BFF_SPELOGINTYPE, spe)
        }

        // Both the raw speLoginType and its BFF form are sent; bffSpeLoginType is null whenever
        // speLoginType is null.
        this.netModel.finNativeSignIn(
                actionType = actionType,
                loginEvent = loginEvent,
                loginType = loginType,
                loginTypeSessionId = loginTypeSessionId,
                businessVerifySessionId = businessVerifySessionId,
                password = password,
                verifyToken = verifyToken,
                riskSessionId = riskSessionId,
                codeType = codeType,
                codeValue = codeValue,
                countryId = nativeLoginCountryCode,
                cell = nativeLoginCell,
                newPassword = newPassword,
                speLoginType = speLoginType,
                bffSpeLoginType = bffSpeLoginType,
                callBack = object : RpcService.Callback<FinNativeSignInResp> {
                    override fun onSuccess(result: FinNativeSignInResp?) {
                        dismissLoading(isBtnLoading)
                        // 成功回调
                        if (result == null || !result.isValid() || result.data == null) {
                            // 返回值错误，强制下线
                            if (loginEvent == 10003) {
                                // Only when loginEvent is 10003 does a bad response also call
                                // activeLogout before the error is shown; other events just show
                                // the server message.
                                OneLoginFacade.getAction().activeLogout(context, "")
                            }
                            handleError(result?.errmsg)
                            return
                        }
                        // Cannot be null here because the guard above returned when data was null.
                        val resultData = result.data!!

                        // 实名/登录协议版本存储
                        resultData.popUpDisplay?.let {
                            // A null or empty protocol version is not passed on, so only a
                            // non-empty value reaches updateProtocolVersion.
                            if ((it.protocolVersion?.length ?: 0) > 0) {
                                VMProvider.getLaunchVM().updateProtocolVersion(resultData.popUpDisplay?.protocolVersion)
                            }
                        }

                        // For a forced password setup, the request's loginType and session ids are
                        // copied into the response only where the server left them null, so the
                        // handler below receives them; server values win when present.
                        if (resultData.actionType == ActionType.FIN_SIGN_IN_PASSWORD_FORCE_SETUP.value) {
                            if (resultData.loginType == null) resultData.loginType = loginType
                            if (resultData.loginTypeSessionId == null) resultData.loginTypeSessionId = loginTypeSessionId
                            if (resultData.businessVerifySessionId == null) resultData.businessVerifySessionId = businessVerifySessionId
                        } else if (resultData.actionType == ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value
                                || resultData.actionType == ActionType.BIOMETRIC_REGISTER_GUIDE_INTERNAL.value
                                || resultData.actionType == ActionType.SUCCESS.value) {
                            // 需要存储的数据
                            MmbSPUtil.putBoolean(context, "double_token", loginEvent == 10003)

                            // Auto-logout is enabled only when repeatedLoginFlag is exactly true,
                            // and null or false disables it; the inactive time falls back to 5 *
                            // 60 = 300 when the server sends none.
                            if (resultData.repeatedLoginFlag == true) {
                                // 开启 AutoLogout
                                DeviceSecurityMgr.onEnableAutoLogout(
                                        resultData.repeatedLoginInactiveTime ?: (5 * 60L)
                                )
                            } else {
                                DeviceSecurityMgr.onDisableAutoLogout()
                            }
                        }

                        // A null actionType dispatches nothing, so no handler runs; otherwise the
                        // handler gets the whole response data and the native-login scene.
                        resultData.actionType?.let { action ->
                            ActionTypeHandlerFactory.getHandler(action).handle(
                                    context, resultData, LoginScene.FINTECH_NATIVE_LOGIN
                            )
                        }
                    }

                    // On network failure the same 10003 logout rule applies as for a bad response,
                    // but logout runs before loading is dismissed and the generic error carries no
                    // server message.
                    override fun onFailure(ioException: IOException) {
                        if (loginEvent == 10003) {
                            OneLoginFacade.getAction().activeLogout(context, "")
                        }
                        dismissLoading(isBtnLoading)
                        // 失败回调
                        handleError()
                    }
                }
        )
    }

    /**
     * Asks the server which login type to use for the session key; with a listener the caller
     * decides what to do, otherwise the result is validated and routed to a login screen.
     */
    fun doGateKeeper(scene: LoginScene, callParams: MembershipParams?, isBtnLoading: Boolean = true, listener: RpcService.Callback<LoginTypeResp>? = null) {
        this.showLoading(isBtnLoading)
        val sessionKey = callParams?.sessionKey
        val speLoginType = callParams?.speLoginType
        val bffLoginType = speLoginType?.let {
            BffStringParser.toBffString(BffStringParser.BFF_SPELOGINTYPE, speLoginType)
        }

        this.netModel.getLoginType(sessionKey, speLoginType, bffLoginType, object : RpcService.Callback<LoginTypeResp> {
            override fun onSuccess(result: LoginTypeResp?) {
                dismissLoading(isBtnLoading)

                // Runs before the listener branch, so every successful call updates biometric
                // status, and a null result or missing field records UNAUTHORIZED.
                VMProvider.getBiometricVM().updateAuthStatus(
                        result?.data?.biometricAuthStatus ?: "UNAUTHORIZED"
                )

                // The listener receives the raw result, unvalidated and possibly null, and no
                // error or routing happens here.
                if (listener != null) {
                    // 外部处理
                    listener.onSuccess(result)
                } else {
                    if (result == null || !result.isValid() || result.data == null) {
                        handleError(result?.errmsg)
                        return
                    }
                    // The whole response data is passed as actionData, so startLoginFlow puts it
                    // into the page bundle.
                    routeLoginByType(result.data!!.loginType, scene, callParams, result.data)
                }

            }

            override fun onFailure(ioException: IOException) {
                dismissLoading(isBtnLoading)
                // onFailure returns Unit, not null, so handleError runs only when no listener was
                // given.
                listener?.onFailure(ioException) ?: handleError()
            }

        })
    }

    /**
     * 判断登录方式类型，跳转对应登录页
     * @param loginType    登录方式类型
     */
    fun routeLoginByType(loginType: Int?, scene: LoginScene, callParams: MembershipParams?, actionData: ActionData?) {
        // Example: loginType 1 opens MmbScreen.PASSWORD, and null or any value outside 0 to 2
        // shows the generic error; the trailing lambdas are empty, so the flow-end result is
        // ignored here.
        when (loginType) {
            0 -> startLoginFlow(MmbScreen.CODE, scene, callParams, actionData) {
                // 验证码登录流程
            }
            1 -> startLoginFlow(MmbScreen.PASSWORD, scene, callParams, actionData) {
                // 密码登录流程
            }
            2 -> startLoginFlow(MmbScreen.BIO_LOGIN, scene, callParams, actionData) {
                // 生物登录流程
            }
            else -> handleError()
        }
    }

    /**
     * Stores the sources in the launch view model before deciding, because signInTypeHandler is
     * given the home strategy read back from that same view model.
     */
    fun getSource(params: MembershipParams?, callback: ((MembershipResult) -> Unit)) {
        this.showLoading()

        this.netModel.getSources(params?.speLoginType, object : RpcService.Callback<SignInSourcesResp> {
            override fun onSuccess(result: SignInSourcesResp?) {
                dismissLoading()
                if (result == null || !result.isValid() || result.data == null) {
                    // Invalid responses still reach the caller through the callback, carrying the
                    // server errno and errmsg.
                    handleErrorCallback(result?.errno, result?.errmsg, callback)
                    return
                }

                // update
                VMProvider.getLaunchVM().update(result.data)

                // type 处理
                signInTypeHandler(result.data?.fintechTokenStatus, result.data?.signInType,
                        VMProvider.getLaunchVM().getHomeStrategy(), params, callback)
            }

            override fun onFailure(e: IOException?) {
                dismissLoading()
                FntLog.e("[startNativeSignIn]", e)
                // Network failures are logged and reported through the callback with its default
                // error values.
                handleErrorCallback(callback = callback)
            }
        })
    }

    /**
     * Picks the sign-in path from signInType; the outcome reaches the caller only through
     * callback.
     */
    fun signInTypeHandler(fintechTokenStatus: Int?, signInType: Int?,
                          homePageType: String?, params: MembershipParams?,
                          callback: ((MembershipResult) -> Unit)) {
        when (signInType) {
            SignInType.FIN_NATIVE.value -> {
                // fin登录
                MmbOmegaUtil.fin_vip_authorize_login_pull_bt("global")
                // 1. 判断 fin_bt 是否失效
                if (fintechTokenStatus == 2) {
                    // 远程登录fin_bt未失效，无需原生登录
                    val result = MembershipResult(true, 0)
                    // Status 2 short-circuits with success code 0 before any token is cleared or
                    // page opened, tagged direct.
                    result.extra["login_type"] = "direct"
                    callback.invoke(result)
                    return
                }

                // 远程登录需要清理
                Membership.clearTokenFUID()
                // The quick strategy below reads newCustomer from this view model after loadData
                // has been called.
                VMProvider.getBiometricVM().loadData()

                // 2. 如果需要登录，start页面切换
                val invoke: ((Boolean) -> Unit) = {
                    // 原生登录失败且无 token 时回调失败
                    val result = if (!it && Membership.token.isBlank()) {
                        // Failure is reported only when the flow ended unsuccessfully and no token
                        // exists; e.g. a false flow result with a non-blank token still yields
                        // success code 0, and failures use code -1 with a localized message.
                        MembershipResult(false, -1, context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi))
                    } else {
                        MembershipResult(true, 0)
                    }
                    result.extra["login_type"] = "direct"
                    callback.invoke(result)
                }
                // integrated opens PHONE_INTEGRATE, origin picks between PRE_PHONE and PHONE_INPUT
                // by the params view model guide flag, and quick depends on newCustomer. Any other
                // value, including null, calls invoke(false), which then fails only if no token
                // exists.
                when (homePageType) {
                    "integrated" -> {
                        // 一体化页面
                        startLoginFlow(MmbScreen.PHONE_INTEGRATE, LoginScene.FINTECH_NATIVE_LOGIN, params, null, false, invoke)
                    }
                    "origin" -> {
                        // 鼓励注册页
                        startLoginFlow(ifElse(this, (VMProvider.getParamsVM().getGuide()), MmbScreen.PRE_PHONE, MmbScreen.PHONE_INPUT), LoginScene.FINTECH_NATIVE_LOGIN,
                                params, null, false, invoke)
                    }
                    "quick" -> {
                        // 生物忽略 - 分为新老用户
                        if (VMProvider.getBiometricVM().newCustomer) {
                            startLoginFlow(MmbScreen.PHONE_INTEGRATE, LoginScene.FINTECH_NATIVE_LOGIN, params, null, false, invoke)
                        } else {
                            startLoginFlow(MmbScreen.START, LoginScene.FINTECH_NATIVE_LOGIN, params, null, false, invoke)
                        }
                    }
                    else ->
                        invoke.invoke(false)
                }
            }

            // No page is opened; the caller gets failure code 101.
            SignInType.PASSPORT.value -> {
                // 需要拉起端外登录
                callback.invoke(MembershipResult(false, 101, "Passport login required"))
            }

            // Mirrors the native branch's status-2 shortcut but tags the result auth and does not
            // reload biometric data.
            SignInType.FIN_MAIN.value -> {
                // 主端登录
                MmbOmegaUtil.fin_vip_authorize_login_pull_bt("authorized")
                // 1. 判断 fin_bt 是否失效
                if (fintechTokenStatus == 2) {
                    // 远程登录fin_bt未失效，无需主端登录
                    val result = MembershipResult(true, 0)
                    result.extra["login_type"] = "auth"
                    callback.invoke(result)
                    return
                }

                // 远程登录需要清理
                Membership.clearTokenFUID()

                // 2. 进入主端授权登录
                val controller = SignInController(this.context)
                // The result from SignInController is forwarded unchanged, so this path adds no
                // login_type extra.
                controller.startMainSignIn(params) { mResult ->
                    callback.invoke(mResult)
                }
            }

            // Any other sign-in type, including null, is reported through the callback with its
            // default error values.
            else -> handleErrorCallback(callback = callback)
        }
    }

    /**
     * 参数：MmbScreen       目标页面
     * 参数：LoginScene      开始登录流程的场景
     * 参数：MembershipParams 外部传参
     * 参数：外部登录、业务ID参数
     * 参数：NewFlow入栈方式，true: 新流程
     * 参数：(Boolean)->Unit  流程结束回调
     */
    fun startLoginFlow(mScreen: MmbScreen, loginScene: LoginScene?, callParams: MembershipParams?,
                       actionData: ActionData?, newFlowRequired: Boolean = false, callback: ((Boolean) -> Unit)) {
        // Packs screen, params, action data and scene into a Bundle under fixed keys that the
        // opened page must read by the same names; null params or action data are stored as null
        // entries.
        val bundle = Bundle()
        bundle.putSerializable("MembershipScreen", mScreen)
        bundle.putSerializable("MembershipCallParams", callParams)
        bundle.putSerializable("MembershipActionData", actionData)
        bundle.putSerializable("MembershipLoginScene", loginScene)
        safelyStartPage(bundle, mScreen, newFlowRequired, callback)
    }
}
