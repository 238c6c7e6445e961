package com.didi.payment.creditcard.global.card.base

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.payment.base.ui.FinBaseActivity
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

/**
 * Base activity of the card pages. The subclass sets its content view, assigns vm and loadingView,
 * and calls subscribeUi(vm), which shows loadingView while the view model's loading flag is true.
 * lightStatusBar false keeps the status bar's text light (for a dark page top).
 * NubankRouterLoading also reaches showLoading/hideLoading on the current card page.
 */
abstract class CardBaseActivity<T : CardBaseVM>(private val lightStatusBar: Boolean = true) : FinBaseActivity() {

    lateinit var vm: T
    var loadingView: WalletLoadingProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
    }

    open fun initStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(this, lightStatusBar, ContextCompat.getColor(this, android.R.color.transparent))
    }

    open fun subscribeUi(vm: T) {
        vm.isLoadingLD.observe(this) { show ->
            if (show) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * Does nothing while loadingView is null.
     */
    open fun showLoading() {
        loadingView?.start(true)
    }

    open fun hideLoading() {
        loadingView?.stop()
    }
}
