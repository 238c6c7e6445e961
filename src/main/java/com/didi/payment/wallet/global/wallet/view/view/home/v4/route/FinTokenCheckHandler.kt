/*
 * Checks a finance token before opening a finance web page from a router request. handle reads the
 * page, location, nwid, financeUrl, bizLine and source values, then requestFTokenCheck shows the
 * home loading indicator and calls fTokenCheck on a new WalletHomePageModel. Both callback
 * branches dismiss the loading indicator and release the router request. onCheckResponse picks the
 * outcome: a valid response opens the URL with nwid attached, the NET_FINTECH_TICKET_EXPIRE errno
 * starts a membership login that opens the URL only on success, and any other response shows a
 * failure toast.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.route

import android.content.Context

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.global.fintech.service.http.HttpBaseParamsUtil
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.proxy.HomeLoadingProxy
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.wallet.view.view.WalletHomePageModel
import com.didi.payment.web.WebUrlDispatcher
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

import kotlin.collections.mapOf

/**
 * @className FinTokenCheckHandler
 * @description 校验金融token
 */

@Router(host = "one|wallet", path = "/fintech_token_check", scheme = ".*", interceptor = WalletRouterInterceptor::class)
class FinTokenCheckHandler : IRouterHandler {

    companion object {
        /**
         * Errno that makes onCheckResponse start a membership login instead of showing a toast.
         */
        const val NET_FINTECH_TICKET_EXPIRE = 1010101
    }

    override fun handle(request: Request, result: Result) {
        request.context.let {
            val page = request.getString("page") ?: ""
            val location = request.getString("location") ?: ""
            // Passed along unchanged and later handed to addParamsInUrl under the key "nwid".
            val nwidTimeTag = request.getLong("nwid")
            val financeUrl = request.getString("financeUrl") ?: ""
            val bizLine = request.getString("bizLine") ?: ""
            val source = request.getString("source") ?: ""
            // Missing string parameters arrive as empty strings; the context is force-unwrapped,
            // so a request with a null context throws here.
            requestFTokenCheck(it!!, request, financeUrl,nwidTimeTag, bizLine, source, page, location)
        }
    }

    fun requestFTokenCheck(
        context: Context,
        request: Request,
        financeUrl: String,
        nwidTimeTag: Long,
        bizLine: String,
        source: String,
        page: String,
        location: String
    ) {
        WalletHomePageModel(context).apply {
            // getHomeLoading may return null, in which case no indicator is shown and the later
            // dismiss calls do nothing.
            HomeLoadingProxy.getHomeLoading()?.showLoading()
            fTokenCheck(page, location, object : RpcService.Callback<WBaseResp> {
                override fun onSuccess(response: WBaseResp?) {
                    HomeLoadingProxy.getHomeLoading()?.dismissLoading()
                    onCheckResponse(response, context, financeUrl, nwidTimeTag, bizLine, source)
                    // Released in both callbacks, only after the response is handled, so the
                    // request ends however the check finishes.
                    RouterHelper.release(request)
                }

                override fun onFailure(error: IOException?) {
                    HomeLoadingProxy.getHomeLoading()?.dismissLoading()
                    // The toast uses the errmsg of a fresh WBaseResp after onRequestFail, not the
                    // exception text.
                    showCheckFailure(context, WBaseResp().onRequestFail().errmsg)
                    RouterHelper.release(request)
                }
            })
        }
    }

    fun showCheckFailure(context: Context, errmsg: String?) {
        // Same default message as the network-failure branch when the server sends none.
        WalletToastNew.showFailedMsg(context, errmsg?: WBaseResp().onRequestFail().errmsg)
    }


    fun onCheckResponse(
        response: WBaseResp?,
        context: Context,
        financeUrl: String,
        nwidTimeTag: Long,
        bizLine: String,
        source: String
    ) {
        // A null response fails both checks and falls through to the toast with the default
        // message.
        if (response?.isValid() == true) {
            dispatchFinanceUrl(context, financeUrl, nwidTimeTag)
        } else if (response?.errno == NET_FINTECH_TICKET_EXPIRE) {
                // The login result comes back through the trailing lambda, so the URL opens only
                // after that callback runs.
                MembershipFacade.processorApi().memberLogin(
                    context,
                    bizLine = bizLine,
                    source = source
                ) {
                    onMembershipLoginResult(
                        context,
                        financeUrl,
                        nwidTimeTag,
                        it
                    )
                }
        } else {
            showCheckFailure(context, response?.errmsg)
        }
    }

    /**
     * 会员登陆结果回调
     * @param context 上下文
     * @param url 跳转url
     * @param nwid Nwid
     * @param result 会员结果
     */
    private fun onMembershipLoginResult(
        context: Context,
        url: String,
        nwid: Long,
        result: MembershipResult
    ) {
        // A false or null result opens nothing and shows no message.
        if (result.result == true) {
            dispatchFinanceUrl(context, url, nwid)
        }
    }

    /**
     * webView页面跳转
     * @param context 上下文
     * @param financeUrl 跳转url
     * @param nwidTimeTag Nwid
     */
    fun dispatchFinanceUrl(context: Context, financeUrl: String, nwidTimeTag: Long) {
        // The dispatcher receives the URL returned by addParamsInUrl for financeUrl and a map
        // holding only nwid, for example nwid 5 under "nwid".
        WebUrlDispatcher.dispatcher(
            context,
            HttpBaseParamsUtil.addParamsInUrl(
                financeUrl,
                mapOf("nwid" to nwidTimeTag)
            )
        )
    }
}
