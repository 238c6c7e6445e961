/*
 * Base fragment that calls initData in onCreate, before any view exists. It then inflates the
 * subclass layout and, once the view is created, runs initView, initListener and subscribeUi.
 * Loading observers are tied to the view lifecycle, so they stop when the view is destroyed and
 * are added again when it is recreated.
 */
package com.didi.global.fintech.cashier.lib.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.payment.base.ui.FinBaseFragment
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

/**
 * Base Fragment for Cashier (Common).
 */
abstract class CashierCommonFragment<T : CashierCommonVM> : FinBaseFragment() {

    var vm: T? = null
    var loadingView: WalletLoadingProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
        subscribeUi() // Automatically subscribe if vm is initialized
    }

    abstract fun initData()
    abstract fun getLayoutId(): Int
    abstract fun initListener()
    abstract fun initView(rootView: View)

    /**
     * Subscribe ViewModel events
     * Subclasses should call this or override it if vm is set later
     */
    open fun subscribeUi() {
        // When vm is still null nothing is observed; each call with a set vm adds another
        // observer.
        vm?.let { commonVM ->
            commonVM.isLoadingLD?.observe(viewLifecycleOwner) { isShow ->
                if (isShow) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
        }
    }


    open fun showLoading() {
        loadingView?.start(true)
    }

    open fun hideLoading() {
        loadingView?.stop()
    }


}
