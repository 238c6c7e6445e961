/*
 * Base fragment tying a CashierBaseVM subclass to a layout and a loading indicator. initData runs
 * in onCreate before any view exists, and onCreateView inflates getLayoutId() without attaching
 * it. onViewCreated then calls initView, initListener and subscribeUi in that order. subscribeUi
 * turns the view model's loading LiveData into showLoading and hideLoading calls.
 */
package com.didi.global.fintech.cashier.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.payment.base.ui.FinBaseFragment
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

abstract class CashierBaseFragment<T : CashierBaseVM> : FinBaseFragment() {
    /**
     * If this is still null when subscribeUi runs, no loading observer is registered.
     */
    var vm: T? = null

    /**
     * Null unless a subclass sets it; showLoading and hideLoading then do nothing.
     */
    var loadingView: WalletLoadingProgressBar? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
        subscribeUi()
    }

    abstract fun initData(savedInstanceState: Bundle?)

    open fun initView(rootView: View) {

    }

    open fun initListener() {

    }

    open fun subscribeUi() {
        vm?.apply {
            // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed;
            // a null LiveData skips observation.
            isLoadingLD()?.observe(
                viewLifecycleOwner
            ) {
                if (it) showLoading() else hideLoading()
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
