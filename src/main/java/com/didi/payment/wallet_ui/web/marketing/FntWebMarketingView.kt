/*
 * Hosts a web page in a transparent vertical layout with a close button under it, meant to be
 * shown inside a Dialog as a marketing popup. The web view starts at full screen width and a fixed
 * aspect-ratio height, capped so the close button and system bars still fit. loadUrl queues an
 * optional JS function, and onPageFinished runs it once a matching page has loaded. The page talks
 * back through updateUI targets such as "webPopupShow" and "webPopupClose", which drive the
 * dialog, the listener and the tracker on the main thread. Dismissal or lifecycle destruction
 * detaches the listeners, drops queued functions and calls FntWebMarketing.removeView.
 */
package com.didi.payment.wallet_ui.web.marketing

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.onehybrid.container.UpdateUIHandler
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.web.FntJsFunction
import com.didi.payment.wallet_ui.web.FntWebCallback
import com.didi.payment.wallet_ui.web.FntWebView
import kotlin.math.min

class FntWebMarketingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), UpdateUIHandler, DefaultLifecycleObserver {

    /**
     * Pixel sizes of the square close button and its top margin; calcMaxHeight subtracts both so
     * the web view and the button fit on screen together.
     */
    private val closeSize = 50f.dp2pxInt()
    private val closeTopMargin = 30f.dp2pxInt()

    private val fntWebView: FntWebView
    val webView: WebView
        get() = fntWebView
    private val closeButton: ImageView

    var listener: FntWebMarketingListener? = null

    /**
     * Last load error reported by errorListener. onPageFinished passes it to the tracker and then
     * resets it, so each report covers only the page just loaded.
     */
    private var errorUrl: String? = null
    private var errorCode: Int? = null
    private var errorDesc: String? = null

    private val statusListener = object : FntWebView.WebViewStatusListener {
        override fun onPageFinished(view: WebView?, url: String?) {
            FntWebMarketingTracker.urlReady(
                scene,
                url,
                SystemClock.elapsedRealtime() - startTime,
                errorUrl,
                errorCode,
                errorDesc
            )
            clearError()
            // An explicit iterator lets matched functions be removed while looping, so each queued
            // function runs at most once. A function with a blank targetUrl runs on the first
            // finished page. Otherwise it runs only when the finished URL starts with targetUrl,
            // for example the same URL with a query string added.
            val functionIterator = jsFunctions.iterator()
            while (functionIterator.hasNext()) {
                val function = functionIterator.next()
                if (function.targetUrl.isNotBlank()) {
                    if (url?.startsWith(function.targetUrl) == true) {
                        functionIterator.remove()
                        runJsFunction(function)
                    }
                } else {
                    functionIterator.remove()
                    runJsFunction(function)
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?) {
        }
    }

    /**
     * Both error overloads overwrite the same three fields, so only the most recent error before
     * the page finishes is reported.
     */
    private val errorListener = object : FntWebView.WebViewErrorListener {
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            errorUrl = failingUrl
            this@FntWebMarketingView.errorCode = errorCode
            errorDesc = description
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            errorUrl = request?.url?.toString()
            errorCode = error?.errorCode
            errorDesc = error?.description?.toString()
        }
    }

    /**
     * Pending JS functions. loadUrlInner adds at most one per load, and onPageFinished drains
     * them.
     */
    private val jsFunctions = mutableListOf<FntJsFunction>()

    var bindDialog: Dialog? = null
        private set

    /**
     * Defaults to the context class's simple name. A scene passed to loadUrl with a URL to load
     * becomes this field, so the page's "webPopupGetData" finds the function stored under it.
     */
    var scene: String = context::class.java.simpleName
    /**
     * Stays -1 until loadUrlInner stamps the load start; every tracked duration is measured from
     * this value.
     */
    private var startTime: Long

    /**
     * Keyed by scene and read by "webPopupGetData". A load without a function stores null under
     * its scene.
     */
    private val jsFunctionMap = mutableMapOf<String, FntJsFunction?>()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        background = ColorDrawable(Color.TRANSPARENT)
        // Height is width * 1597 / 1200, so a 1080-pixel-wide screen gives 1437 before
        // calcMaxHeight caps it.
        fntWebView = FntWebView(context).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.background = null
            it.overScrollMode = View.OVER_SCROLL_NEVER
            val width = UiUtils.getScreenWidthActual()
            it.setCustomMeasureSize(width, calcMaxHeight(width * 1597 / 1200))
        }
        // Registering this view as the handler routes the page's bridge calls into updateUI.
        fntWebView.setUpdateUIHandler(this)
        fntWebView.setWebViewErrorListener(errorListener)
        fntWebView.setWebViewStatusListener(statusListener)
        fntWebView.setNeedShowProgressBar(false)
        addView(fntWebView)
        closeButton = ImageView(context).also {
            val padding = 10f.dp2pxInt()
            it.setPadding(padding, padding, padding, padding)
            val params = LayoutParams(closeSize, closeSize)
            params.topMargin = closeTopMargin
            it.layoutParams = params
            it.setImageResource(R.drawable.wallet_icon_operation_dialog_close_white)
            // dismiss() fires the dismiss listener that bindDialog installed, so closing the popup
            // also runs handleDismiss and clear.
            it.click { _ ->
                FntWebMarketingTracker.clickClose(scene)
                listener?.onUserClose()
                bindDialog?.dismiss()
            }
        }
        addView(closeButton)
        FntWebMarketingTracker.viewInit(scene)
        startTime = -1
    }

    /**
     * Returns the smaller of the requested height and the usable screen height. Usable height is
     * screen height minus the close button, its margin, the status bar and the navigation bar. If
     * a bar lookup throws, that bar counts as zero. Example: 2400 - 150 - 90 - 80 - 130 gives a
     * cap of 1950. A negative request stays negative, because min keeps the smaller value.
     */
    fun calcMaxHeight(height: Int): Int {
        val screenHeightActual = UiUtils.getScreenHeightActual()
        var statusHeight = 0
        var navigationHeight = 0
        try {
            statusHeight = UiUtils.getStatusBarDirect(false)
            navigationHeight = UiUtils.getNavigationBarDirect()
        } catch (e: Exception) {
        }
        return min(height, screenHeightActual - closeSize - closeTopMargin - statusHeight - navigationHeight)
    }

    /**
     * Posted to the main thread before touching the web view. The logged duration is the time
     * since the current load started.
     */
    fun runJsFunction(jsFunction: FntJsFunction) {
        UiUtils.runOnMain {
            val jsName = jsFunction.jsName
            val jsParams = jsFunction.stringJsParams()
            FntWebMarketingTracker.invokeJs(scene, SystemClock.elapsedRealtime() - startTime)
            fntWebView.invokeJsFunc(jsName, jsParams)
        }
    }

    /**
     * Returns early only when both sizes are non-positive. If only one is positive, resizeWebView
     * applies a fallback for the other.
     */
    fun applySize(width: Int, height: Int) {
        if (width <= 0 && height <= 0) return
        val maxHeight = calcMaxHeight(height)
        UiUtils.runOnMain {
            resizeWebView(this, width, maxHeight)
        }
    }

    fun bindDialog(dialog: Dialog) {
        // A view can have only one parent, so any current parent has all its children removed
        // before setContentView reattaches this view.
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }
        dialog.setContentView(this)
        dialog.setOnShowListener {
            FntWebMarketingTracker.showDialog(scene)
        }
        dialog.setOnDismissListener {
            handleDismiss()
        }
        this.bindDialog = dialog
    }

    /**
     * The tracker sees every call, even one with a blank URL. A blank URL then returns before the
     * map or the web view is touched.
     */
    fun loadUrl(scene: String?, loadUrl: String?, jsFunction: FntJsFunction? = null) {
        val finalScene = scene ?: this.scene
        FntWebMarketingTracker.loadUrl(finalScene, loadUrl, jsFunction != null)
        if (loadUrl.isNullOrBlank()) {
            return
        }
        this.scene = finalScene
        jsFunctionMap[finalScene] = jsFunction
        UiUtils.runOnMain {
            loadUrlInner(this, jsFunction, loadUrl)
        }
    }

    /**
     * Clearing the web view's handler and listeners stops further page callbacks from reaching
     * this view after dismissal.
     */
    private fun clear() {
        clearError()
        jsFunctions.clear()
        fntWebView.setUpdateUIHandler(null)
        fntWebView.setWebViewErrorListener(null)
        fntWebView.setWebViewStatusListener(null)
        bindDialog = null
        listener = null
        FntWebMarketing.removeView(context)
    }

    private fun clearError() {
        errorUrl = null
        errorCode = null
        errorDesc = null
    }

    /**
     * Runs from the dialog's dismiss listener, whether the user, the page or onPageDestroy closed
     * it.
     */
    private fun handleDismiss() {
        FntWebMarketingTracker.dismissDialog(scene)
        listener?.onDismiss()
        clear()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        FntWebMarketing.removeView(context)
        onPageDestroy()
    }

    /**
     * The listener gets onDismiss and is then nulled before dismiss(). handleDismiss therefore
     * finds no listener and does not send onDismiss a second time. clear runs even when no dialog
     * is showing.
     */
    fun onPageDestroy() {
        FntWebMarketingTracker.pageDestroy(scene)
        bindDialog?.let {
            if (it.isShowing) {
                listener?.onDismiss()
                listener = null
                it.dismiss()
            }
        }
        clear()
    }

    fun updateSize(width: Int, height: Int) {
        FntWebMarketingTracker.updateSize(scene, width, height)
        applySize(width, height)
    }

    /**
     * Bridge calls are posted to the main thread before any UI work.
     */
    override fun updateUI(target: String?, vararg value: Any) {
        UiUtils.runOnMain {
            handleUpdateUI(target, this, value)
        }
    }

    companion object {

        /**
         * Each load resets the error state and the pending functions, and restarts the timer. A
         * blank targetUrl on the passed function is overwritten with loadUrl. The function then
         * fires only after a page whose URL starts with the loaded URL finishes.
         */
        private fun loadUrlInner(
            view: FntWebMarketingView,
            jsFunction: FntJsFunction?,
            loadUrl: String
        ) {
            view.apply {
                clearError()
                jsFunctions.clear()
                startTime = SystemClock.elapsedRealtime()
                jsFunction?.apply {
                    if (targetUrl.isBlank()) {
                        targetUrl = loadUrl
                    }
                    jsFunctions.add(this)
                }
                fntWebView.loadUrl(loadUrl)
            }
        }

        /**
         * When no layout params exist yet, they are created with MATCH_PARENT width and
         * WRAP_CONTENT height as fallbacks. Otherwise an unchanged size returns early. A
         * non-positive width becomes MATCH_PARENT, and a non-positive height keeps the current
         * height. Reassigning layoutParams makes the new size take effect.
         */
        private fun resizeWebView(
            view: FntWebMarketingView,
            width: Int,
            height: Int
        ) {
            val webViewParams = view.fntWebView.layoutParams
            if (webViewParams == null) {
                view.fntWebView.layoutParams = LinearLayout.LayoutParams(
                    if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT,
                    if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
                )
                return
            }
            if (webViewParams.width == width && webViewParams.height == height) return
            if (width > 0) {
                webViewParams.width = width
            } else {
                webViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (height > 0) {
                webViewParams.height = height
            }
            view.fntWebView.layoutParams = webViewParams
        }

        private fun handleUpdateUI(
            target: String?,
            view: FntWebMarketingView,
            value: Array<out Any>
        ) {
            // Targets not listed below are ignored, and their callbacks are never answered.
            when (target) {
                "webPopupReady" -> {
                    // The time from load start until the page reports its bridge is ready.
                    val duration = SystemClock.elapsedRealtime() - view.startTime
                    FntWebMarketingTracker.bridgeReady(view.scene, duration)
                    view.listener?.onH5Ready()
                    val callback = with(FntWebCallback) { value.callback() }
                    callback?.let {
                        with(FntWebCallback) { it.success() }
                    }
                }
                "webPopupShow" -> {
                    FntWebMarketingTracker.bridgeShow(view.scene)
                    // The dialog returned for this context and scene is shown at once, on the
                    // page's request.
                    FntWebMarketing.bindDialog(view.context, view.scene).show()
                    view.listener?.onH5ShowDialog()
                    val callback = with(FntWebCallback) { value.callback() }
                    callback?.let {
                        with(FntWebCallback) { it.success() }
                    }
                }
                "webPopupClose" -> {
                    FntWebMarketingTracker.bridgeClose(view.scene)
                    view.bindDialog?.dismiss()
                    view.listener?.onH5Close()
                    val callback = with(FntWebCallback) { value.callback() }
                    callback?.let {
                        with(FntWebCallback) { it.success() }
                    }
                }
                "webPopupUpdateSize" -> {
                    val jsonObj = with(FntWebCallback) { value.jsonObj() }
                    if (jsonObj == null) {
                        // -2 tells the tracker that no params arrived. Missing width or height
                        // keys become -1 instead, which applySize treats as unset.
                        FntWebMarketingTracker.bridgeUpdateSize(view.scene, -2, -2)
                        val func = with(FntWebCallback) { value.callback() }
                        func?.let {
                            with(FntWebCallback) { it.fail(msg = "updateSize params is null") }
                        }
                        return
                    }
                    val width = jsonObj.optInt("width", -1)
                    val height = jsonObj.optInt("height", -1)
                    FntWebMarketingTracker.bridgeUpdateSize(view.scene, width, height)
                    view.apply {
                        applySize(width, height)
                    }
                    view.listener?.onH5UpdateSize(width, height)
                    val callback = with(FntWebCallback) { value.callback() }
                    callback?.let {
                        with(FntWebCallback) { it.success() }
                    }
                }
                "webPopupGetData" -> {
                    FntWebMarketingTracker.bridgeGetData(view.scene)
                    view.listener?.onH5GetData()
                    // The lookup uses view.scene, which loadUrl set to the scene it stored the
                    // function under. Blank or missing data answers with fail and empty data.
                    val data = view.jsFunctionMap[view.scene]?.stringJsParams().orEmpty()
                    if (data.isNotBlank()) {
                        val callback = with(FntWebCallback) { value.callback() }
                        callback?.let {
                            with(FntWebCallback) { it.success(jsonData = data) }
                        }
                    } else {
                        val callback = with(FntWebCallback) { value.callback() }
                        callback?.let {
                            with(FntWebCallback) { it.fail(jsonData = "") }
                        }
                    }
                }
            }
        }
    }
}
