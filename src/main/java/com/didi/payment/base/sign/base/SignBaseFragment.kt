package com.didi.payment.base.sign.base

import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonFragment

/**
 * The base of the sign pages' fragments: the cashier's common fragment (layout, initData,
 * initView, initListener, its progress bar shown while the view model loads).
 */
typealias SignBaseFragment<T> = CashierCommonFragment<T>
