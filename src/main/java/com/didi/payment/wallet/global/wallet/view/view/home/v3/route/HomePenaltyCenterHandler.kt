/*
 * Handles the penalty cash-in block route, after WalletRouterInterceptor, by reading the title,
 * subtitle, button, link and popup source from the request, each decoded and defaulting to empty.
 * When both the title and the button text are present, it shows a one-button drawer and logs a
 * show event. Clicking the button dismisses the drawer, routes to the link if there is one, and
 * logs a click event with the same parameters.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v3.route

import android.view.View
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletUriParam
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer

@Router(host = "one|wallet", path = "/penalty_cashin_block", scheme = ".*",interceptor = WalletRouterInterceptor::class)
class HomePenaltyCenterHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        var titleStr = WalletUriParam.decode(request.getString("title")) ?: ""
        var subtitleStr = WalletUriParam.decode(request.getString("subtitle")) ?: ""
        var button = WalletUriParam.decode(request.getString("button")) ?: ""
        var linkStr = WalletUriParam.decode(request.getString("link")) ?: ""
        var popupSource = WalletUriParam.decode(request.getString("popup_source")) ?: ""
        // These tracking parameters are shared by the show and click events; the button text is
        // not included.
        var map = HashMap<String, Any>()
        map["maintitle_copy"] = titleStr
        map["subtitle_copy"] = subtitleStr
        map["jump_link"] = linkStr
        map["popup_source"] = popupSource

        // Without a title or button text nothing is shown and no event is logged; for example, a
        // route with a title but no button opens nothing.
        if (titleStr.isNotEmpty() && button.isNotEmpty()) {
            val dialog = WalletDialog.createDrawer(request.context, false, false)
            val builder = WalletDrawer.Builder()
            builder.setTitle(titleStr)
            builder.setContent(subtitleStr)
            builder.setFirstBtnText(button)
            builder.setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    if (linkStr.isEmpty()) {
                        dialog.dismiss()
                    } else {

                        dialog.dismiss()
                        DRouter.build(linkStr).start(request.context, RouterKtx.WalletRouterCallBack())
                    }
                    // Logged on every click, whether or not a link was followed.
                    FinOmegaSDK.trackEvent("fin_wallet_home_popup_ck", map)
                }
            })
            dialog.setContentView(builder.build(request.context))
            dialog.show()

            // Logged once for each drawer shown, right after show.
            FinOmegaSDK.trackEvent("fin_wallet_home_popup_sw", map)
        }

    }

}
