package com.didi.payment.base.web

import android.content.Context
import com.didi.payment.base.view.webview.WalletWebActivity

/**
 * Opens a url in the app's own web page (the wallet's web activity).
 */
object WebBrowserUtil {

    /** Opens [url] with [title] (empty: the page's own title). */
    @JvmStatic
    fun startInternalWebActivity(context: Context?, url: String?, title: String?) {
        WalletWebActivity.launch(context, title, url)
    }
}
