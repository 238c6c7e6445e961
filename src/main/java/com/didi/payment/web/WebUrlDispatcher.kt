package com.didi.payment.web

import android.content.Context
import com.didi.drouter.api.DRouter
import com.didi.payment.base.view.webview.fusion.model.IWebUrlDispatcher

/**
 * Where the wallet pages open a link: the registered IWebUrlDispatcher.
 */
object WebUrlDispatcher {

    @JvmStatic
    fun dispatcher(context: Context, url: String?) {
        (DRouter.build(IWebUrlDispatcher::class.java).getService() ?: WebUrlDispatcherImpl()).dispatcher(context, url)
    }
}
