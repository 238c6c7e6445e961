/*
 * Handles router requests for the fuid_login_action and ddw_fin_login paths by running a
 * membership login and reporting how it ended. handle moves to the main thread, and login asks a
 * lazily loaded IMembershipProcessor to log in. Its completion goes to onMembershipResult, which
 * writes the result and token into the router Result, reports the fuid and notifies listeners.
 * Listeners sit in companion state shared by every handler instance: one settable callback plus a
 * list that callers bind and must unbind. With hold = true the request stays open until
 * RouterHelper.release is called.
 */
package com.didi.payment.commonsdk.interfaces

import android.content.Context
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.membershiplogin.membership_user.IMembershipProcessor
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.base.service.membership.IMembershipLoginService
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletExecutors
import com.didichuxing.foundation.spi.ServiceLoader
import java.util.concurrent.CopyOnWriteArrayList

@Router(host = "one", path = "(/fuid_login_action)|(/ddw_fin_login)", scheme = ".*", hold = true)
class MembershipLoginHandler() : IRouterHandler {
    /**
     * Loaded on first use through ServiceLoader; if the loader yields null, login releases the
     * request without logging in.
     */
    private val processor = lazy { loadProcessor() }

    companion object {
        const val KEY_FUID_ACTION = "action"
        const val KEY_FUID_BIZ_LINE = "biz_line"
        const val KEY_FUID_LOGIN_FROM = "source"
        const val KEY_FINTECH_TOKEN = "fintech_token"
        const val KEY_FUID_LOGIN_RESULT = "fuid_login_result"
        const val KEY_IS_TOPUP = "isTopUp"
        const val KEY_FUID_NEED_SHOW_POPUP = "showFuidLoginPopup"

        const val ACTION_LOGIN = 0

        /**
         * Single listener slot: setCallback replaces it, and nothing in this class clears it.
         */
        private var callback: IMembershipLoginResult? = null
        /**
         * Copy-on-write iteration works on a snapshot, so a listener that unbinds itself during
         * notifyCallbacks, as the one in WalletToOtherAppHandler does, does not disturb the loop.
         */
        private val callbacks = CopyOnWriteArrayList<IMembershipLoginResult>()
        private fun loadProcessor(): IMembershipProcessor? = ServiceLoader.load(IMembershipProcessor::class.java).get()

        private fun dispatchHandle(handler: MembershipLoginHandler, context: Context?, s: String?, request: Request, result: Result) {
            // On the router path the login source falls back to an empty string and the popup flag
            // is always false.
            handler.login(context!!, s ?: "", false, request, result)
        }
        /**
         * 设置登录结果回调
         */
        fun setCallback(callback: IMembershipLoginResult) {
            this.callback = callback
        }

        /**
         * 注册登录状态监听，使用结束后需调用 unBindCallback 移除
         */
        fun bindCallback(callback: IMembershipLoginResult) {
            callbacks.add(callback)
        }

        fun unBindCallback(callback: IMembershipLoginResult) {
            callbacks.remove(callback)
        }

        /**
         * 写入登录结果与 token，登录结果非空时上报 fuid 并通知已注册的监听，最后释放路由请求
         */
        private fun onMembershipResult(result: Result, handler: MembershipLoginHandler?, request: Request?, context: Context, membershipResult: MembershipResult) {
            var bRet = false
            result.putExtra(KEY_FUID_LOGIN_RESULT, membershipResult.result)
            result.putExtra(KEY_FINTECH_TOKEN, handler?.getProcessor()?.getToken())
            // A null result still gets written to the Result, but fuid reporting, the login
            // service call and listener notification are all skipped.
            membershipResult.result?.let {
                bRet = it
                FinOmegaSDK.putFinGlobalAttrs("fuid", handler?.getProcessor()?.getFUid())
                DRouter.build(IMembershipLoginService::class.java).service?.membershipLogin(context,membershipResult)
                handler?.notifyCallbacks(bRet)
            }
            // Runs whether or not the result was null, which ends the held router request.
            RouterHelper.release(request)
        }
    }
    private fun getProcessor(): IMembershipProcessor? = processor.value

    fun login(context: Context?, source: String, needPopUp: Boolean, request: Request?, result: Result?) {
        // With no processor the request is released at once and no login result is written.
        getProcessor()?.let {
            // needPopUp is passed through, while the first flag and the "br_wallet" argument are
            // fixed; the lambda runs when the processor reports back.
            it.memberLogin(context!!, false, needPopUp, "br_wallet", source) {
                onMembershipResult(result!!, this@MembershipLoginHandler, request, context!!, it)
            }
        } ?: RouterHelper.release(request)
    }

    override fun handle(request: Request, result: Result) {
        val s: String? = request.getString(KEY_FUID_LOGIN_FROM) ?: ""
        val context = request.context
        // The context is read here but used on the main thread, where the whole login runs.
        WalletExecutors.runOnMain { dispatchHandle(this, context, s, request, result) }
    }

    /**
     * 通知所有已注册的监听登录结果
     */
    fun notifyCallbacks(bRet: Boolean) {
        // notifyCallbacks reads only companion state, so any instance reaches the single callback
        // first and then every bound listener in the order they were added.
        callback?.memberShipLoginResult(bRet)
        callbacks.forEachIndexed { _, callback ->
            callback.memberShipLoginResult(bRet)
        }
    }
}
