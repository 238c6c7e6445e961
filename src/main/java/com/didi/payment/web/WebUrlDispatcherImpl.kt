package com.didi.payment.web

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.didi.payment.base.view.webview.fusion.model.IWebUrlDispatcher
import com.didi.payment.commonsdk.exts.RouterKtx

/**
 * Opens a link of the wallet pages through the router: a web address goes to the wallet's web
 * page (its http route), an app link to its page. An empty link opens nothing.
 */
@Service(function = [IWebUrlDispatcher::class])
class WebUrlDispatcherImpl : IWebUrlDispatcher {

    override fun dispatcher(context: Context, url: String?) {
        if (url.isNullOrBlank()) {
            return
        }
        DRouter.build(url).start(context, RouterKtx.WalletRouterCallBack())
    }
}
