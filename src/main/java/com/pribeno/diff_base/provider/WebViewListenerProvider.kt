/*
 * The registered IWebViewListener: opens the link in the wallet's web page.
 */
package com.pribeno.diff_base.provider

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.payment.base.view.webview.WalletWebActivity
import com.pribeno.diff_base.base.IWebViewListener

@Service(function = [IWebViewListener::class])
class WebViewListenerProvider : IWebViewListener {
    override fun startWebContainer(context: Context?, url: String?) {
        WalletWebActivity.launch(context, "", url)
    }
}
