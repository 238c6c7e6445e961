/*
 * Base activity for card-verification screens that ties a view model's loading flag to overridable
 * loading hooks. onCreate sets up the status bar before super.onCreate, then reads the intent, and
 * inflates content only when a subclass supplies a non-zero layout id. Subclasses must assign vm
 * before reading it and call subscribeUi themselves.
 */
package com.didiglobal.pay.cardverify.base

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.payment.ut.IFinPageUtHost

open class CardVerifyBaseActivity<T : CardVerifyBaseVM> : FragmentActivity(),
    IFinPageUtHost, HasDefaultViewModelProviderFactory {

    lateinit var vm: T

    public override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        parseParam(intent)
        // A zero layout id means no content view, so initContentView is skipped as well.
        if (onContentLayoutId() != 0) {
            setContentView(onContentLayoutId())
            initContentView()
        }
    }

    /**
     * View models requested through ViewModelProvider on this activity are built by the
     * AndroidViewModelFactory with the application, unless another factory is passed.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return ViewModelProvider.AndroidViewModelFactory(application)
    }

    open fun initContentView() {}

    open fun onContentLayoutId(): Int {
        return 0
    }

    open fun parseParam(intent: Intent?) {}

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun initStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, ContextCompat.getColor(this, android.R.color.transparent))
    }

    /**
     * Shows loading while the LiveData emits true and hides it on false, observed only while this
     * activity's lifecycle is active.
     */
    open fun subscribeUi(vm: T) {
        vm.isLoadingLD.observe(this) { show ->
            if (show) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }
}
