/*
 * Base activity that sets the theme and status bar before the platform onCreate, inflates the
 * subclass layout and registers itself as the global loading proxy. It then runs the subclass
 * setup hooks in a fixed order. Loading and network-error flags from the view model reach the
 * screen only after a subclass calls subscribeUi. onDestroy clears the global proxy only while it
 * is still this activity's.
 */
package com.didi.global.fintech.cashier.lib.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.ui.FinBaseActivity
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

/**
 * Base Activity for Cashier (Common).
 */
abstract class CashierCommonActivity<T : CashierCommonVM> : FinBaseActivity() {

    lateinit var vm: T
    var loadingView: WalletLoadingProgressBar? = null
    private var errViewContainer: ViewGroup? = null
    private var loadingProxy: LoadingProxyHolder.ILoadingProxy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the theme and status bar are in place
        // before any view is inflated.
        initTheme()
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Forwards global show and dismiss requests to the overridable showLoading and
        // hideLoading, so subclass overrides also apply to loading started from elsewhere.
        loadingProxy = object : LoadingProxyHolder.ILoadingProxy {
            override fun showLoading() {
                this@CashierCommonActivity.showLoading()
            }

            override fun dismissLoading() {
                this@CashierCommonActivity.hideLoading()
            }

        }
        // Replaces any previously set proxy, so the most recently created activity receives the
        // calls.
        LoadingProxyHolder.setProxy(loadingProxy)
        val rootView = findViewById<View>(android.R.id.content).rootView

        ViewUtils.applyEdgeToEdge(rootView)

        // Params come first and data last, so initData can rely on views and listeners already
        // being set up.
        initParamData(savedInstanceState)
        initView()
        initListener()
        initData()

    }

    open fun initTheme() {

    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initListener()
    abstract fun initData()

    /**
     * 初始化参数
     */
    open fun initParamData(savedInstanceState: Bundle?) {

    }

    open fun initStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, ContextCompat.getColor(this, android.R.color.transparent))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A proxy that another activity has registered since stays.
        if (LoadingProxyHolder.getProxy() === loadingProxy) {
            LoadingProxyHolder.releaseProxy()
        }
    }

    /**
     * Not called by this class, and vm must be assigned before calling it; each call adds new
     * observers, so calling it twice makes them fire twice.
     */
    open fun subscribeUi(vm: T) {
        vm.isLoadingLD.observe(this) { isShow ->
            if (isShow) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        vm.isNetErrorLD.observe(this) { isShow -> errViewContainer?.visibility = if (isShow) View.VISIBLE else View.GONE }
    }

    open fun showLoading() {
        loadingView?.start(true)
    }

    open fun hideLoading() {
        loadingView?.stop()
    }

}
