/*
 * Hosts a web page in a bottom-anchored, white, round-cornered popup panel. It shows a loading
 * indicator until the page finishes, and an error panel with a retry button if the main frame
 * fails. Web view listeners drive mWebViewLoadStatus, while window attach and detach drive
 * attachState. Buffered JS params are delivered only when both are STATUS_SUCCESS. The error
 * animation shrinks the panel from viewHeight to viewErrorHeight and retry grows it back. The view
 * registers itself in FntBaseModule.webPopupCallback during init, and onPopupDismiss clears that
 * registration again.
 */
package com.didi.payment.wallet_ui.web.popup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.R
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingView
import com.didi.payment.wallet_ui.clipRoundCorner
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.invisible
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.visible
import com.didi.payment.wallet_ui.web.FntBaseModule
import com.didi.payment.wallet_ui.web.FntWebView
import com.didiglobal.fintech.foundation.log.FntLog

/**
 * webHeight is the popup's full height: it is the initial layout height and the end height of the
 * retry animation.
 */
open class FntWebPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    webHeight: Int
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), IFntWebPopupView, DefaultLifecycleObserver {

    private val logTag = "FntWebPopupView"

    /**
     * These values are shared by mWebViewLoadStatus and attachState; attachState only ever holds
     * STATUS_IDLE or STATUS_SUCCESS.
     */
    val STATUS_IDLE = 0
    val STATUS_LOADING = 1
    val STATUS_FAIL = 2
    val STATUS_SUCCESS = 100

    val viewHeight = webHeight
    private val minHeight = UiUtils.intSize(476)
    /**
     * Computed once in init from the error views' measured sizes, so it is not recalculated if
     * their text changes later.
     */
    val viewErrorHeight: Int
    private val animDuration: Long = 500

    /**
     * Must be set before the view is attached, because the first attach calls load(true) while the
     * load status is still idle.
     */
    override var url: String = ""
    var mWebViewLoadStatus = STATUS_IDLE
    private var attachState = STATUS_IDLE
    /**
     * The last params passed to invokeJsFunc. tryInvokeJsFunc does not clear them, so each later
     * successful gate check, such as a reattach, sends the same params again.
     */
    private var pendingJsParams: String? = null

    /**
     * Both animators are built on first use and then reused for every later start.
     */
    private var errorAnimator: Animator? = null
    private var loadingAnimator: Animator? = null
    var mCloseCallback: ((view: IFntWebPopupView, source: Int) -> Unit)? = null
    var mOwnerDestroyCallback: ((view: IFntWebPopupView) -> Unit)? = null

    private val webViewStatusListener = object : FntWebView.WebViewStatusListener {

        // Setting LOADING here also clears an earlier FAIL, so a retried page can finish as
        // SUCCESS.
        override fun onPageStarted(view: WebView?, url: String?) {
            mWebViewLoadStatus = STATUS_LOADING
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // A failed page still reports finished; returning keeps the web view hidden and leaves
            // the error flow in charge.
            if (mWebViewLoadStatus == STATUS_FAIL) {
                return
            }
            mWebViewLoadStatus = STATUS_SUCCESS
            // The web view becomes visible only after a successful finish; buffered JS is sent
            // before the loading indicator is removed.
            webView?.visible()
            tryInvokeJsFunc()
            hideLoadingView()
        }
    }
    private val webViewErrorListener = object : FntWebView.WebViewErrorListener {

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            FntLog.i("$logTag [onReceivedError] errorCode=$errorCode, description=$description")
            handleLoadError()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Errors from sub-resources such as images or scripts are ignored; only a main-frame
            // failure switches the popup to the error state.
            if (request?.isForMainFrame != true) {
                return
            }
            FntLog.i("$logTag [onReceivedError2] errorCode=${error?.errorCode}, description=${error?.description}")
            handleLoadError()
        }

        // The status is recorded even when detached, so onAttachedToWindow can replay the error
        // animation later.
        private fun handleLoadError() {
            mWebViewLoadStatus = STATUS_FAIL
            tryStartErrorAnimator()
        }
    }

    // ************  view references ************
    private var closeButton: ImageView? = null
    var webView: FntWebView? = null
    private var loadingTitle: WalletText? = null
    private var loadingSubTitle: WalletText? = null
    private var loadingView: WalletLoadingView? = null
    private var errorTitle: WalletText? = null
    private var errorSubTitle: WalletText? = null
    private var tryAgainButton: WalletButton? = null
    private var dialogConfig: IDialogDrawerConfig

    init {
        // The layout is inflated first because every findViewById below depends on it, and
        // measureErrorHeight needs the error views found.
        inflate(context, R.layout.fnt_web_popup, this)
        background = ColorDrawable(Color.WHITE)
        // Assumes a FrameLayout parent; Gravity.BOTTOM pins the panel to the bottom edge at the
        // full webHeight.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, webHeight).apply { this.gravity = Gravity.BOTTOM }

        dialogConfig = WalletDrawer.globalConfig
        clipRoundCorner(this, dialogConfig.getCorner(), 2)
        closeButton = findViewById(R.id.iv_close)
        webView = findViewById<FntWebView>(R.id.popup_web_view)
        webView?.setNeedShowProgressBar(false)
        loadingTitle = findViewById(R.id.tv_loading_title)
        loadingSubTitle = findViewById(R.id.tv_loading_sub_title)
        loadingView = findViewById(R.id.av_loading)
        errorTitle = findViewById(R.id.tv_error_title)
        errorSubTitle = findViewById(R.id.tv_error_sub_title)
        tryAgainButton = findViewById(R.id.btn_try_again)

        viewErrorHeight = measureErrorHeight()

        // Retry reloads without showing the loading views at once; they appear when the loading
        // animator finishes growing the panel back to viewHeight.
        tryAgainButton?.click {
            load(false)
            startLoadingAnimator()
        }

        // Close button clicks report source 0 to the owner's close callback.
        closeButton?.setOnClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View) {
                closePopup(0)
            }
        })

        webView?.setWebViewStatusListener(webViewStatusListener)
        webView?.setWebViewErrorListener(webViewErrorListener)
        // Stays hidden until onPageFinished succeeds, so a half-rendered or failed page is never
        // shown.
        webView?.invisible()
        // Only one popup can be registered at a time; a newer popup overwrites this reference.
        FntBaseModule.webPopupCallback = this
    }

    private fun isViewAttached(): Boolean {
        return isAttachedToWindow
    }

    /**
     * Measures the texts at screen width minus 60dp with unbounded height, and the button with no
     * constraints. It then adds the three heights and 94dp and returns the larger of that sum and
     * minHeight. Example: 60 + 120 + 150 px plus 282 px (94dp at density 3) gives 612; if
     * minHeight were 700, the result would be 700.
     */
    fun measureErrorHeight(): Int {
        val padding = dp2pxInt(60f)
        val maxWidth = UiUtils.screenWidth - padding
        val widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        errorTitle?.measure(widthSpec, heightSpec)
        errorSubTitle?.measure(widthSpec, heightSpec)
        tryAgainButton?.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        var height = (errorTitle?.measuredHeight ?: 0)
        height += errorSubTitle?.measuredHeight ?: 0
        height += (tryAgainButton?.measuredHeight ?: 0)
        height += dp2pxInt(94f)

        return if (height > minHeight) height else minHeight
    }

    fun tryStartErrorAnimator() {
        if (!isViewAttached()) {
            return
        }
        startErrorAnimator()
    }

    /**
     * All three gates must pass: page loaded, view attached, and non-empty params. Otherwise
     * nothing is sent and the params wait for the next call.
     */
    fun tryInvokeJsFunc() {
        if (mWebViewLoadStatus != STATUS_SUCCESS) {
            return
        }
        if (attachState != STATUS_SUCCESS) {
            return
        }
        val params = pendingJsParams?.takeIf { it.isNotEmpty() } ?: return
        FntLog.d("$logTag [tryInvokeJsFunc] params=${pendingJsParams}")
        webView?.invokeJsFunc(params)
    }

    fun cancelAllAnimation() {
        if (loadingAnimator?.isRunning == true) {
            loadingAnimator?.cancel()
        }
        if (errorAnimator?.isRunning == true) {
            errorAnimator?.cancel()
        }
    }

    /**
     * Only forwards the event; actually dismissing the popup is left to whoever set the callback.
     */
    override fun closePopup(source: Int) {
        mCloseCallback?.let { it(this, source) }
    }

    override fun hideCloseBtn() {
        closeButton?.gone()
    }

    fun hideErrorView() {
        if (errorAnimator?.isRunning == true) {
            errorAnimator?.cancel()
        }
        errorTitle?.gone()
        errorSubTitle?.gone()
        tryAgainButton?.gone()
    }

    /**
     * The loading animation is stopped after hiding so it does not keep running while invisible.
     */
    fun hideLoadingView() {
        if (loadingAnimator?.isRunning == true) {
            loadingAnimator?.cancel()
        }
        loadingTitle?.gone()
        loadingSubTitle?.gone()
        loadingView?.gone()
        loadingView?.stopLoading()
    }

    /**
     * 不能保证前面一定load成功才调用
     */
    override fun invokeJsFunc(jsParams: String?) {
        // The params are buffered first, so a call made before the page finishes or before attach
        // is delivered later from onPageFinished or onAttachedToWindow.
        pendingJsParams = jsParams
        tryInvokeJsFunc()
    }

    override fun load() {
        load(true)
    }

    /**
     * Loads the current url each time; retry passes false because the loading views are shown at
     * the end of the loading animation instead.
     */
    fun load(needShowLoadingBar: Boolean) {
        webView?.loadUrl(url)

        if (needShowLoadingBar) {
            showLoadingView()
        }
    }

    /**
     * On the first attach this starts loading. A failure that happened while detached replays the
     * error animation. Then any pending JS is delivered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachState = STATUS_SUCCESS
        if (mWebViewLoadStatus == STATUS_IDLE) {
            FntLog.i("$logTag [show] auto load once")
            load(true)
        } else if (mWebViewLoadStatus == STATUS_FAIL) {
            tryStartErrorAnimator()
        }
        tryInvokeJsFunc()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing attachState holds back JS until reattach; the load status is kept, so
        // reattaching does not reload the page.
        attachState = STATUS_IDLE
    }

    /**
     * The close callback is cleared first so the owner gets no further close events during
     * teardown. Animators are cancelled before the web view is destroyed so no update touches it.
     */
    override fun onPopupDismiss() {
        setOnCloseCallback(null)
        cancelAllAnimation()
        webView?.onDestory()
        FntBaseModule.webPopupCallback = null
    }

    override fun setOnCloseCallback(callback: ((view: IFntWebPopupView, source: Int) -> Unit)?) {
        this.mCloseCallback = callback
    }

    override fun setOwnerDestroyCallback(callback: ((view: IFntWebPopupView) -> Unit)?) {
        this.mOwnerDestroyCallback = callback
    }

    fun showErrorView() {
        webView?.invisible()
        errorTitle?.visible()
        errorSubTitle?.visible()
        tryAgainButton?.visible()
    }

    fun showLoadingView() {
        webView?.invisible()
        loadingTitle?.visible()
        loadingSubTitle?.visible()
        loadingView?.visible()
        loadingView?.startLoading()
    }

    /**
     * Animates the height linearly from viewHeight to viewErrorHeight over 500 ms. Loading is
     * hidden at the start and the error panel is shown at the end. Android also calls
     * onAnimationEnd after a cancel, so a cancelled run still shows the error panel at the snapped
     * error height.
     */
    fun startErrorAnimator() {
        if (errorAnimator?.isRunning == true) {
            return
        }
        if (errorAnimator == null) {
            val person_header_corner = ValueAnimator.ofInt(viewHeight, viewErrorHeight)
            person_header_corner.apply {
                duration = animDuration
                interpolator = LinearInterpolator()
                addUpdateListener {
                    applyErrorAnimatedHeight(it)
                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        hideLoadingView()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        showErrorView()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        layoutParams = layoutParams.apply { height = viewErrorHeight }
                    }
                })
            }
            errorAnimator = person_header_corner
        }
        errorAnimator?.start()
    }

    /**
     * Runs the reverse of the error animation. Here the cancelled flag stops the loading views
     * from being shown when a cancel is followed by onAnimationEnd; the height snaps to viewHeight
     * instead.
     */
    fun startLoadingAnimator() {
        if (loadingAnimator?.isRunning == true) {
            return
        }
        if (loadingAnimator == null) {
            val person_header_corner = ValueAnimator.ofInt(viewErrorHeight, viewHeight)
            person_header_corner.apply {
                duration = animDuration
                interpolator = LinearInterpolator()
                addUpdateListener {
                    applyLoadingAnimatedHeight(it)
                }

                addListener(object : AnimatorListenerAdapter() {
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator) {
                        // The listener object is reused for every start, so the flag must be reset
                        // at each new run.
                        cancelled = false
                        hideErrorView()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (!cancelled) {
                            showLoadingView()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                        layoutParams = layoutParams.apply { height = viewHeight }
                    }
                })
            }
            loadingAnimator = person_header_corner
        }
        loadingAnimator?.start()
    }

    /**
     * Lets callers that only hold the interface add this popup to a container.
     */
    override val view: View
        get() = this

    /**
     * 应用动画高度值
     */
    private fun applyLoadingAnimatedHeight(animation: ValueAnimator) {
        // The as? cast yields null for a non-Int value, and that frame is then skipped rather than
        // throwing.
        val animatedValue: Int? = animation.animatedValue as? Int
        if (animatedValue != null) {
            layoutParams = layoutParams.apply { height = animatedValue }
        }
    }

    /**
     * 应用动画高度值
     */
    private fun applyErrorAnimatedHeight(animation: ValueAnimator) {
        val animatedValue: Int? = animation.animatedValue as? Int
        // kotlin中通过下面的方式判断类型
        if (animatedValue != null) {
            layoutParams = layoutParams.apply { height = animatedValue }
        }
    }

}
