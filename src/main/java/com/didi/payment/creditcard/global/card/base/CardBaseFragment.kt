package com.didi.payment.creditcard.global.card.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.payment.base.ui.FinBaseFragment

/**
 * Base fragment of the card pages: initData runs in onCreate (no views yet), then the layout of
 * getLayoutId is inflated and initView and initListener run on it.
 */
abstract class CardBaseFragment<T : CardBaseVM> : FinBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    abstract fun getLayoutId(): Int
    abstract fun initData()
    abstract fun initView(rootView: View)
    abstract fun initListener()
}
