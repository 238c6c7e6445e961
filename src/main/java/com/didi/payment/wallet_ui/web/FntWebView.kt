/*
 * Hosts web pages in a FusionWebView set up for wallet screens: the constructor installs its own
 * view and chrome clients, hides scrollbars, attaches the Omega JS SDK and fixes text zoom. Page
 * status and load errors come from WebViewClientEx, and progress comes from WebChromeClientEx.
 * Both go to listeners the owner sets on the outer view, which passes each setter on to the client
 * that fires it. Native-to-page script calls all go through evaluateJavascriptOnMainThread, so
 * they reach the WebView on the main thread whichever thread asks. JavaScript alert() is replaced
 * by a wallet dialog.
 */
package com.didi.payment.wallet_ui.web

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.didi.onehybrid.container.FusionWebChromeClient
import com.didi.onehybrid.container.FusionWebView
import com.didi.onehybrid.container.FusionWebViewClient
import com.didi.onehybrid.container.HybridableContainer
import com.didi.payment.wallet_ui.R
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletSystemContent
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient
import com.didi.sdk.util.UiThreadHandler

open class FntWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FusionWebView(context, attrs), IFntWebWriter {

    /**
     * Both clients are created once per view and kept so the listener setters can reach them
     * later; they are declared above init because Kotlin runs property initializers and init
     * blocks in textual order.
     */
    val webViewClientEx = WebViewClientEx(this)
    val webChromeClientEx = WebChromeClientEx(this)

    init {
        this.setWebViewClient(webViewClientEx)
        this.setWebChromeClient(webChromeClientEx)
        this.isHorizontalScrollBarEnabled = false
        this.isVerticalScrollBarEnabled = false
        Omega.addJsOmegaSDK(this)
        // File and content URLs are allowed so pages can load local or provider-backed resources,
        // and textZoom is pinned at 100 percent so page text keeps its authored size.
        this.settings.allowFileAccess = true
        this.settings.allowContentAccess = true
        this.settings.textZoom = 100
    }

    /**
     * A 2dp bar along the top that follows the loading progress and hides at 100; shown unless
     * the owner turns it off.
     */
    private var progressBar: ProgressBar? = null

    init {
        setNeedShowProgressBar(true)
    }

    fun setNeedShowProgressBar(need: Boolean) {
        if (!need) {
            progressBar?.let { removeView(it) }
            progressBar = null
        } else if (progressBar == null) {
            progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).also {
                it.visibility = View.GONE
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, 2f.dp2pxInt(), 0, 0))
            }
        }
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
    }

    /**
     * body is pasted in raw, so it must already be a valid JS argument list, e.g. methodName
     * "onPay" with body "{\"ok\":1}" gives javascript:onPay({"ok":1}), and a null body gives
     * javascript:onPay().
     */
    override fun invokeJsFunc(methodName: String, body: String?) {
        evaluateJavascriptOnMainThread(
            if (body != null) "javascript:${methodName}(${body})" else "javascript:${methodName}()")
    }

    /**
     * Shows the alert text in a one-button system dialog whose button only dismisses it;
     * WebChromeClientEx.onJsAlert calls it.
     */
    private fun showMessageDialog(message: String) {
        val dialog = WalletDialog.createSystem(context)
        dialog.setContentView(
            WalletSystemContent.Builder().apply {
                setContent(message)
                setFirstBtnText(
                    UiUtils.getString(R.string.one_payment_me_known)
                )
                setFirstClickListener {
                    dismissDialog(dialog, it)
                }
            }.build(context)
        )
        dialog.show()
    }

    private fun dismissDialog(dialog: WalletDialog, view: View) {
        dialog.dismiss()
    }


    private fun evaluateJavascriptOnView(view: FntWebView, script: String) {
        view.getWebView().evaluateJavascript(script, null)
    }

    /**
     * WebView calls must run on the thread that owns the view, so a main-thread caller evaluates
     * at once while any other thread posts the call and returns before it runs; the null callback
     * means script return values are dropped.
     */
    fun evaluateJavascriptOnMainThread(script: String) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            getWebView().evaluateJavascript(script, null)
        } else {
            val view = this
            UiThreadHandler.post {
                evaluateJavascriptOnView(view, script)
            }
        }
    }

    /**
     * Prefixes raw script text and evaluates it on the main thread, e.g. "a.b(1)" becomes
     * "javascript:a.b(1)".
     */
    override fun invokeJsFunc(jsContent: String) {
        evaluateJavascriptOnMainThread("javascript:${jsContent}")
    }


    /**
     * true uses the normal cache policy and false sends every load to the network, ignoring cached
     * content; nothing happens when settings is null.
     */
    fun setSupportCache(isSupportCache: Boolean) {
        settings?.let {
            it.cacheMode = if (isSupportCache) {
                WebSettings.LOAD_DEFAULT
            } else {
                WebSettings.LOAD_NO_CACHE
            }
        }
    }

    /**
     * Replaces any layout params with 1x1 so the view can stay attached and load while effectively
     * invisible; setMeasuredDimension only sets the current measure result, and the layout params
     * govern later passes.
     */
    fun set1pxMeasureSize() {
        this.layoutParams = ViewGroup.LayoutParams(1, 1)
        this.setMeasuredDimension(1, 1)
    }

    fun setCustomMeasureSize(width: Int, height: Int) {
        this.layoutParams = ViewGroup.LayoutParams(width, height)
        this.setMeasuredDimension(width, height)
    }

    /**
     * Listeners are detached before the base teardown so callbacks fired during teardown don't
     * reach an owner that is going away.
     */
    override fun onDestory() {
        this.setWebViewErrorListener(null)
        this.setWebViewStatusListener(null)
        this.setWebViewProgressListener(null)
        super.onDestory()
    }

    /**
     * The same error listener is stored on both clients, so passing null clears it on both.
     */
    fun setWebViewErrorListener(listener: WebViewErrorListener?) {
        webViewClientEx.setWebViewErrorListener(listener)
        webChromeClientEx.setWebViewErrorListener(listener)
    }

    fun setWebViewProgressListener(listener: WebViewProgressListener?) {
        webChromeClientEx.setWebViewProgressListener(listener)
    }

    fun setWebViewStatusListener(listener: WebViewStatusListener?) {
        webViewClientEx.setWebViewStatusListener(listener)
    }

    /**
     * Each callback lets FusionWebViewClient handle the event first and then forwards page start,
     * finish or error to the optional listener; with no listener set, only the base client sees
     * the event.
     */
    class WebViewClientEx(private val container: HybridableContainer) : FusionWebViewClient(container) {
        private var mWebViewStatusListener: WebViewStatusListener? = null
        private var mWebViewErrorListener: WebViewErrorListener? = null

        /**
         * Registers an OmegaWebViewClient with the base client through setWebviewClient, alongside
         * the Omega JS SDK added in the view's init.
         */
        init {
            setWebviewClient(OmegaWebViewClient())
        }

        fun setWebViewStatusListener(listener: WebViewStatusListener?) {
            mWebViewStatusListener = listener
        }

        fun setWebViewErrorListener(listener: WebViewErrorListener?) {
            mWebViewErrorListener = listener
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            mWebViewStatusListener?.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            mWebViewStatusListener?.onPageStarted(view, url)
        }

        /**
         * The older error signature is still overridden so both platform error forms reach
         * WebViewErrorListener, which mirrors the two.
         */
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView?, errorCode: Int, description: String?, failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            mWebViewErrorListener?.onReceivedError(
                view, errorCode, description, failingUrl
            )
        }

        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)

            mWebViewErrorListener?.onReceivedError(view, request, error)
        }

    }

    class WebChromeClientEx(webView: FntWebView) : FusionWebChromeClient(webView) {
        private var mWebViewProgressListener: WebViewProgressListener? = null
        private var mWebViewErrorListener: WebViewErrorListener? = null
        private var mFileChooserListener: FileChooserListener? = null

        fun setWebViewProgressListener(listener: WebViewProgressListener?) {
            mWebViewProgressListener = listener
        }

        fun setFileChooserListener(listener: FileChooserListener?) {
            mFileChooserListener = listener
        }

        fun setWebViewErrorListener(listener: WebViewErrorListener?) {
            mWebViewErrorListener = listener
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            (view as? FntWebView)?.progressBar?.let {
                it.progress = newProgress
                it.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
            mWebViewProgressListener?.onProgressChanged(view, newProgress)
        }

        /**
         * Always confirms the result and returns true, so the page's alert() returns and the
         * default WebView alert never shows; the native dialog appears only for a non-null message
         * on an FntWebView, otherwise the alert is acknowledged silently.
         */
        override fun onJsAlert(
            view: WebView?, url: String?, message: String?, result: JsResult?
        ): Boolean {

            val webContainer = view
            if (message != null) {
                if (webContainer is FntWebView) {
                    webContainer.let {
                        //不是横屏才弹窗
                        val configuration = it.resources.configuration
                        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            it.showMessageDialog(message)
                        }
                    }
                }
            }
            result?.confirm()
            return true
        }

    }

    interface WebViewStatusListener {

        fun onPageStarted(view: WebView?, url: String?)

        fun onPageFinished(view: WebView?, url: String?)
    }

    /**
     * Carries both the legacy code-based error form and the request-based form, matching the two
     * overloads WebViewClientEx forwards.
     */
    interface WebViewErrorListener {

        fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
    }

    interface WebViewProgressListener {

        fun onProgressChanged(view: WebView?, newProgress: Int)
    }

    interface FileChooserListener {

        fun onShowFileChooser(
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        )
    }

    companion object {
        const val TAG = "FntWebView"
    }
}
