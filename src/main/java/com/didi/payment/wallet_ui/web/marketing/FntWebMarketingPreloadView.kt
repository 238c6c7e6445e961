/*
 * Preloads a marketing page in a transparent 1x1 FntWebView and reports timing and errors to
 * FntWebMarketingTracker. preload always logs the request and, for a non-blank URL, loads on the
 * main thread after clearing old errors and stamping the start time. The error listener keeps the
 * latest failure, and the finish callback reports it with the elapsed time, then clears it.
 */
package com.didi.payment.wallet_ui.web.marketing

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.onehybrid.container.UpdateUIHandler
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.web.FntWebView

class FntWebMarketingPreloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FntWebView(context, attrs), DefaultLifecycleObserver, UpdateUIHandler {
    var scene: String = context.javaClass.simpleName
    private var loadStartTime: Long = -1
    var errorUrl: String? = null
    var errorCode: Int? = null
    var errorDescription: String? = null

    private fun loadPreloadUrl(view:FntWebMarketingPreloadView, url: String) {
        view.apply {
            clearError()
            loadStartTime = SystemClock.elapsedRealtime()
            getWebView().loadUrl(url)
        }
    }

    fun clearError() {
        errorUrl = null
        errorCode = null
        errorDescription = null
    }


    /**
     * Each callback overwrites the fields, so only the last error before the page finishes is
     * reported.
     */
    private val errorListener = object : WebViewErrorListener {
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            errorUrl = failingUrl
            this@FntWebMarketingPreloadView.errorCode = errorCode
            errorDescription = description
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            errorUrl = request?.url?.toString()
            errorCode = error?.errorCode
            errorDescription = error?.description?.toString()
        }
    }

    private val statusListener = object : WebViewStatusListener {
        override fun onPageStarted(view: WebView?, url: String?) {
        }

        // E.g. a load stamped at 1000 ms that finishes at 1450 ms reports 450; clearing afterwards
        // keeps this load's error out of the next report.
        override fun onPageFinished(view: WebView?, url: String?) {
            FntWebMarketingTracker.preloadReady(
                scene, url, SystemClock.elapsedRealtime() - loadStartTime, errorUrl, errorCode, errorDescription
            )
            clearError()
        }

    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        background = null
        overScrollMode = View.OVER_SCROLL_NEVER
        set1pxMeasureSize()
        // This view is its own UI-update handler, and its updateUI is empty, so page requests to
        // change UI do nothing while preloading.
        setUpdateUIHandler(this)
        setWebViewErrorListener(errorListener)
        setWebViewStatusListener(statusListener)
        setNeedShowProgressBar(false)

    }


    override fun updateUI(target: String?, vararg value: Any?) {

    }


    /**
     * Dropping the map entry means the next preload for this Context builds a fresh view.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        FntWebMarketing.removePreloadView(context)
        onPageDestroy()
    }

    fun onPageDestroy() {
        clearError()
        setUpdateUIHandler(null)
        setWebViewErrorListener(null)
        setWebViewStatusListener(null)
    }

    fun preload(preloadUrl: String?) {

        FntWebMarketingTracker.preload(scene, preloadUrl)
        if (!preloadUrl.isNullOrBlank()) {
            UiUtils.runOnMain {
                loadPreloadUrl(this, preloadUrl)
            }
        }
    }
}
