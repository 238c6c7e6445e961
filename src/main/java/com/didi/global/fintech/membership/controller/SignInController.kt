/*
 * Sends the main sign-in request and routes its outcome back to the caller. doMainSignIn can build
 * a combined auth key from the session key and special login type, then sends it with the accredit
 * map from VMProvider.paramsVM. On a valid response it updates the protocol version, stores a
 * double_token flag and passes the data to the action-type handler. startMainSignIn wraps that
 * call with a local broadcast receiver, so a login result may arrive by broadcast or through the
 * request callback. The loginResultDelivered field is shared by both paths, and only the first
 * result reaches the caller.
 */
package com.didi.global.fintech.membership.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignInResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.utils.BffStringParser
import com.didi.global.fintech.membership.utils.MmbSPUtil
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.unifylogin.api.OneLoginFacade
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

internal class SignInController(
        context: Context
) : BaseController(context) {

    // Ensures the login result is delivered only once, whether it arrives by broadcast or by the sign-in request.
    private var loginResultDelivered = false

    /**
     * apiListener fires on every completed request right after loading is dismissed. callback is
     * reached either through handleErrorCallback or through the action-type handler.
     */
    fun doMainSignIn(
            loginEvent: Int,
            confirmDialog: Boolean = false,
            verifyToken: String? = null,
            sessionKey: String? = null,
            speLoginType: String? = null,
            riskSessionId: String? = null,
            businessVerifySessionId: String? = null,
            btnLoading: Boolean = false,
            apiListener: (() -> Unit)? = null,
            callback: (result: MembershipResult) -> Unit
    ) {
        showLoading(btnLoading)
        // resAuthKey exists only when sessionKey is non-null; the linked map keeps the session key
        // first and the special login type second. For example, a null sessionKey gives a null
        // resAuthKey while speLoginType is still sent on its own.
        val resAuthKey = if (sessionKey != null)
            BffStringParser.toBffString(
                linkedMapOf(
                    BffStringParser.BFF_SESSIONKEY to sessionKey,
                    BffStringParser.BFF_SPELOGINTYPE to speLoginType
                )
            ) else null
        // sessionKey is sent twice, once raw as resForToken and once inside resAuthKey;
        // confirmDialog becomes forceLogin.
        netModel.mainSignIn(
            loginEvent = loginEvent,
            authCodeToken = verifyToken,
            resForToken = sessionKey,
            speLoginType = speLoginType,
            resAuthKey = resAuthKey,
            riskSessionId = riskSessionId,
            businessVerifySessionId = businessVerifySessionId,
            forceLogin = confirmDialog,
            accreditMap = VMProvider.paramsVM.getAccredit(),
            listener = object : RpcService.Callback<SignInResp> {
                override fun onSuccess(value: SignInResp?) {
                    dismissLoading(btnLoading)
                    apiListener?.invoke()
                    if (value == null || !value.isValid() || value.data == null) {
                        // For loginEvent 10003, a rejected response also logs the user out locally
                        // through OneLoginFacade before the error callback.
                        if (loginEvent == 10003) {
                            OneLoginFacade.getAction().activeLogout(context, "")
                        }
                        handleErrorCallback(value?.errno, value?.errmsg, callback)
                        return
                    }
                    val data = value.data ?: return
                    // The protocol version is pushed to the launch view model only when it is
                    // non-null and non-empty.
                    data.popUpDisplay?.protocolVersion?.also {
                        if (it.isNotEmpty()) {
                            VMProvider.getLaunchVM().updateProtocolVersion(data.popUpDisplay?.protocolVersion)
                        }
                    }
                    // Only a SUCCESS action writes double_token: it is true when loginEvent is
                    // 10003 and false for any other event, so a later success with another event
                    // overwrites it.
                    if (data.actionType == ActionType.SUCCESS.value) {
                        MmbSPUtil.putBoolean(
                            context, "double_token", loginEvent == 10003
                        )
                    }
                    // A null actionType runs no handler, so callback is not called on that path.
                    data.actionType?.apply { ActionTypeHandlerFactory.getHandler(this).handle(context, data, LoginScene.MAIN_LOGIN) { result -> callback(result) } }
                }

                override fun onFailure(exception: IOException) {
                    FntLog.e("[mainSignIn]", exception)
                    // The failure path mirrors the rejected-response path but logs the exception
                    // first and calls handleErrorCallback with no errno or message.
                    if (loginEvent == 10003) {
                        // Perform local logout if request failed to sign in.
                        OneLoginFacade.getAction().activeLogout(context, "")
                    }
                    dismissLoading(btnLoading)
                    apiListener?.invoke()
                    handleErrorCallback(callback = callback)
                }
            }
        )
    }

    fun startMainSignIn(
        params: MembershipParams?,
        callback: (result: MembershipResult) -> Unit
    ) {
        loginResultDelivered = false
        // The receiver accepts only the login-result action and reads the success extra,
        // defaulting to false. Success gives code 0 and no message; failure gives -1 and the
        // shared string. Both results are tagged with login_type auth.
        val callbackReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.didi.global.fintech.membership.ACTION_LOGIN_RESULT") {
                    val success = intent.getBooleanExtra("com.didi.global.fintech.membership.EXTRA_LOGIN_SUCCESS", false)
                    if (!loginResultDelivered) {
                        loginResultDelivered = true
                        callback(
                            MembershipResult(
                                success,
                                if (!success) -1 else 0,
                                if (success) null else context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
                            ).apply { extra["login_type"] = "auth" }
                        )
                        // The receiver unregisters itself only when it was the one that delivered
                        // the result.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                    }
                }
            }
        }
        // The receiver is registered before the request is sent, so a broadcast that arrives
        // during sign-in is still caught.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            callbackReceiver, IntentFilter("com.didi.global.fintech.membership.ACTION_LOGIN_RESULT")
        )
        val sessionKey = params?.sessionKey
        val speLoginType = params?.speLoginType
        // loginEvent is fixed at 10001 here, so the 10003 logout branches in doMainSignIn never
        // run on this path.
        doMainSignIn(
            sessionKey = sessionKey,
            speLoginType = speLoginType,
            loginEvent = 10001,
            callback = {
                if (!loginResultDelivered) {
                    // The flag is set before the caller is invoked. The receiver is unregistered
                    // after the request result arrives, whether or not this path delivered it.
                    loginResultDelivered = true
                    it.extra["login_type"] = "auth"
                    callback(it)
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(callbackReceiver)
            }
        )
    }
}
