/*
 * Shows a web page in a drawer-style screen over a tinted window background, loading the address
 * passed in the "url" intent extra. The WebViewClient sends links with a particular scheme to the
 * router instead of loading them and closes the screen, while page finish, load failures and close
 * taps are reported through CashierCoreUT. The WebChromeClient drives the loading bar from page
 * progress. Back presses are ignored, so this code exits through the close button or an
 * intercepted link. On destruction it wipes cache, history, form data, cookies and web storage,
 * then destroys the WebView.
 */
package com.didi.global.fintech.cashier.core

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.core.ut.CashierCoreUT
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.base.ui.FinBaseActivity
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import java.util.Locale

/**
 * description ：  抽屉样式二级网页
 */
@Router(scheme = ".*", path = "/cashier_drawer_web_activity", host = "one")
class DrawerStyleWebActivity : FinBaseActivity() {

    /**
     * These views are bound in initView, so initView must run before initData or onDestroy touches
     * them.
     */
    private lateinit var closeIV: ImageView
    private lateinit var webView: WebView
    private lateinit var loadingView: WalletLoadingProgressBar

    // 屏蔽返回键点击
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.run {
            // Clearing these flags keeps the window inside its normal layout bounds and drops the
            // system dim; the tint comes only from the background drawable set next.
            clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val startColor = "#B30A121A"
            setBackgroundDrawable(ColorDrawable(Color.parseColor(startColor)))
        }

        setContentView(R.layout.activity_drawer_style_webview)

        // The order matters: initData dereferences the lateinit views that initView assigns.
        initView()
        initData()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initData() {
        // A missing extra leaves url null, loading is skipped and the page stays blank.
        val url = intent.getStringExtra("url")
        webView.settings.javaScriptEnabled = true
        //设置加载进来的页面自适应手机屏幕
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.apply {
            //不支持缓存加载资源
            cacheMode = WebSettings.LOAD_NO_CACHE
            //不允许H5数据缓存到本地
            databaseEnabled = false
        }
        url?.let { webView.loadUrl(url) }
        webView.settings.allowFileAccess = false
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                CashierCoreUT.trackWebContainerSw()
            }

            // When interceptRouter returns true, the WebView does not load the link; otherwise the
            // default decision of WebViewClient applies.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                FinLogUT.logInfo("DrawerWeb", "Override:request")

                // A null request makes this the string "null", which interceptRouter rejects.
                val url = request?.url.toString()

                return interceptRouter(url) || super.shouldOverrideUrlLoading(view, request)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                FinLogUT.logInfo("DrawerWeb", "Override:url")
                return interceptRouter(url) || super.shouldOverrideUrlLoading(view, url)
            }

            @Deprecated("Deprecated for API 23+")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Both error overloads report the same load-failure event.
                CashierCoreUT.trackWebContainerLoadFailBt()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                CashierCoreUT.trackWebContainerLoadFailBt()
            }
        }


        webView.webChromeClient = object : WebChromeClient() {
            // Called repeatedly during a load, so the bar is started on every update below 100 and
            // stopped once at 100; for example 30 then 70 keep it running, and 100 stops it.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    loadingView.stop()
                } else {
                    loadingView.start()
                }
            }
        }

        closeIV.click {
            CashierCoreUT.trackWebContainerCk()
            finish()
        }
    }

    private fun interceptRouter(url: String?): Boolean {
        return url?.let {
            return when {
                it.lowercase(Locale.ROOT).startsWith("cashiernewsdk99://") -> {
                    DRouter.build(it).start(this)
                    CashierCoreUT.trackWebContainerAutoCloseEx()
                    finish()
                    true
                }
                else -> {
                    false
                }
            }
        } == true
    }

    private fun initView() {
        closeIV = findViewById(R.id.close_iv)
        webView = findViewById(R.id.web_view)
        loadingView = findViewById(R.id.web_loading)
    }

    /**
     * The WebView state is cleared while the view is still usable, then it is destroyed, and only
     * then does the activity finish tearing down.
     */
    override fun onDestroy() {
        webView.apply {
            // Passing true also removes the cache files on disk, not just the in-memory cache.
            clearCache(true)
            clearCache(false)
            clearHistory()
            clearFormData()
        }

        CookieManager.getInstance().apply {
            // No callback is needed for the result; flush writes the cleared cookie state to
            // persistent storage.
            removeAllCookies(null)
            flush()
        }

        // Removes data of the web storage APIs for every origin, not just the loaded page.
        WebStorage.getInstance().deleteAllData()
        webView.destroy()
        super.onDestroy()
    }
}
