/*
 * Provides a base activity for cashier screens that runs a fixed startup order and links a view
 * model's loading and network-error LiveData to the screen. onCreate applies the theme and status
 * bar, sets the layout, registers the optional loading proxy, then calls the subclass hooks for
 * params, views, listeners and data in that order. When needLoadingProxy is true, the proxy
 * forwards show and dismiss calls to this activity's showLoading and hideLoading. It is registered
 * again on every onStart and released in onDestroy.
 */
package com.didi.global.fintech.cashier.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.global.fintech.cashier.ui.theme.CashierThemeManager
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.ui.FinBaseActivity
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

abstract class CashierBaseActivity<T : CashierBaseVM>(
    /**
     * 是否需要基类处理 LoadingProxy
     */
    val needLoadingProxy: Boolean = false
) : FinBaseActivity() {
    /**
     * Stays null unless a subclass assigns it, and showLoading and hideLoading do nothing while it
     * is null.
     */
    var loadingView: WalletLoadingProgressBar? = null
    private var errViewContainer: ViewGroup? = null
    /**
     * Must be assigned by the subclass before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vm: T

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and status bar are set before super.onCreate and setContentView, so the layout is
        // inflated with them already applied.
        initTheme()
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The proxy is registered before the init hooks, so loading requests made during initData
        // already reach this activity.
        setLoadingProxy()
        initParamData(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    open fun initTheme() {
        CashierThemeManager.initTheme(this)
    }

    open fun initParamData(savedInstanceState: Bundle?) {

    }

    open fun initStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(
            this, true,
            ContextCompat.getColor(this, android.R.color.transparent)
        )
    }

    open fun showLoading() {
        loadingView?.start(true)
    }

    open fun hideLoading() {
        loadingView?.stop()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    override fun onDestroy() {
        super.onDestroy()
        releaseLoadingProxy()
    }

    override fun onStart() {
        super.onStart()
        // Registering again on each start lets this activity take the proxy back when it returns
        // to the foreground.
        setLoadingProxy()
    }

    /**
     * Subclasses call this with their view model; observers are bound to this activity's
     * lifecycle.
     */
    open fun subscribeUi(vm: T) {
        vm.isLoadingLD().observe(this) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        vm.isNetErrorLD().observe(this) {
            errViewContainer?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun releaseLoadingProxy() {
        // Nothing is released when this activity never registered a proxy, or when another
        // cashier activity has registered its own proxy since.
        if (needLoadingProxy && proxyOwner === this) {
            proxyOwner = null
            LoadingProxyHolder.releaseProxy()
        }
    }

    private fun setLoadingProxy() {
        if (needLoadingProxy) {
            LoadingProxyHolder.setProxy(object : LoadingProxyHolder.ILoadingProxy {
                override fun showLoading() {
                    this@CashierBaseActivity.showLoading()
                }

                override fun dismissLoading() {
                    this@CashierBaseActivity.hideLoading()
                }
            })
            proxyOwner = this
        }
    }

    private companion object {
        private var proxyOwner: CashierBaseActivity<*>? = null
    }

}
