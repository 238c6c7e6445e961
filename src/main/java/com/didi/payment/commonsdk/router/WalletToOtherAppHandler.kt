/*
 * Routes a /toWalletOtherApp link either inside the running app or out to another app, chosen by
 * its platform query parameter. When the platform matches the running client, the decoded path
 * query is routed locally. On a 99pay client with needLogin=true, a login through the
 * ddw_fin_login route that MembershipLoginHandler serves comes first. When the link names the
 * other known platform, that app is launched with the whole link, or its store page is opened if
 * it is not installed. pendingUri carries the link across the asynchronous login.
 */
package com.didi.payment.commonsdk.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.utils.PaySharedPreferencesUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.commonsdk.exts.RouterKtx.WalletRouterCallBack
import com.didi.payment.commonsdk.interfaces.IMembershipLoginResult
import com.didi.payment.commonsdk.interfaces.MembershipLoginHandler
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.getCurActivity
import java.net.URLDecoder

@Router(host = "one|wallet", path = "/toWalletOtherApp", scheme = ".*")
class WalletToOtherAppHandler : IRouterHandler {

    companion object {
        /**
         * A platform value that matches no entry here makes handle ignore the link.
         */
        private val configs = listOf(
            WalletToOtherAppConfig(APP_PACKAGE_PLATFORM_TAXI99, APP_CONFIG_PLATFORM_TAXI99),
            WalletToOtherAppConfig(APP_PACKAGE_PLATFORM_99PAY, APP_CONFIG_PLATFORM_99PAY)
        )

        fun findByPlatform(platform: String?): WalletToOtherAppConfig? =
            configs.firstOrNull { it.platform == platform }
    }

    /**
     * Set only while a login started by loginThenRoute is pending; handle clears it for each new
     * link.
     */
    private var pendingUri: Uri? = null

    /**
     * The Brazil passenger check runs first; a client that matches neither check gets no platform,
     * so every config counts as another app.
     */
    private fun currentPlatform(): String = when {
        WalletCommonParamsUtil.isPassengerBrazilClient() -> APP_CONFIG_PLATFORM_TAXI99
        WalletCommonParamsUtil.is99PayClient() -> APP_CONFIG_PLATFORM_99PAY
        else -> ""
    }

    /**
     * 在其他应用打开, uri 的所有参数传递过去
     */
    private fun openOtherApp(context: Context?, packageName: String?, uri: Uri) {
        context ?: return
        packageName ?: return
        // Null when the package is not installed or has no launcher activity, which leads to the
        // store page.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            // The entire incoming link, query included, becomes the intent data.
            launchIntent.data = uri
            context.startActivity(launchIntent)
        } else {
            // A failure to start the store page, such as no app able to view it, is logged and
            // dropped.
            try {
                val openMarket =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                context.startActivity(openMarket)
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    private fun loginThenRoute(context: Context, uri: Uri) {
        val loginCallback = object : IMembershipLoginResult {
            override fun memberShipLoginResult(isLogin: Boolean?) {
                // Only a successful login routes and unbinds. The link routed is the original one,
                // not the decoded path, so it comes through handle again.
                if (isLogin == true) {
                    val u = pendingUri
                    DRouter.build(u?.toString())
                        .start(UiUtils.getTopActivity(), WalletRouterCallBack())
                    pendingUri = null
                    MembershipLoginHandler.unBindCallback(this)
                }
            }
        }
        // Bound before the login route starts, so the listener is in place whenever the result
        // arrives.
        MembershipLoginHandler.bindCallback(loginCallback)
        pendingUri = uri
        DRouter.build("WalletLatour://one/ddw_fin_login")
            .start(context, WalletRouterCallBack())
    }

    override fun handle(request: Request, result: Result) {
        pendingUri = null
        val uri = request.uri
        val platform = uri.getQueryParameter("platform") ?: ""
        val needLogin = uri.getQueryParameter("needLogin") ?: ""

        // An unknown or missing platform ends handling silently.
        val config = findByPlatform(platform) ?: return

        if (config.platform == currentPlatform()) {
            // A missing or blank path also ends handling silently.
            val path = uri.getQueryParameter("path").takeUnless { it.isNullOrBlank() } ?: return
            val toPath = try {
                // getQueryParameter has already decoded once, so a path sent as %252Fhome arrives
                // as %2Fhome and becomes /home here; a malformed % sequence throws, and the link
                // is dropped.
                URLDecoder.decode(path, "UTF-8")
            } catch (e: Exception) {
                return
            }
            // Login gating applies only to a 99pay client with needLogin exactly "true"; every
            // other case routes at once.
            if (WalletCommonParamsUtil.is99PayClient() && needLogin == "true") {
                if (PaySharedPreferencesUtil.is99payLogin(request.context)) {
                    DRouter.build(toPath)
                        .start(request.context.getCurActivity(), WalletRouterCallBack())
                } else {
                    loginThenRoute(request.context, uri)
                }
            } else {
                DRouter.build(toPath)
                    .start(request.context.getCurActivity(), WalletRouterCallBack())
            }
        } else if (config.platform.isNotBlank()) {
            // Reached when the link names the other known platform rather than the running
            // client's.
            openOtherApp(request.context, config.packageName, uri)
        }
    }
}
