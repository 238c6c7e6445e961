package com.didi.payment.base.sign.vm

import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM

/** The view model of a sign page: the cashier's common one (loading and net-error flags). */
typealias SignBaseVM = CashierCommonVM
