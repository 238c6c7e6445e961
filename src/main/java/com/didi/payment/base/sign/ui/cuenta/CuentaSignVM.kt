/*
 * Declares the view model type for the signing guide fragment; its load step does nothing.
 */
package com.didi.payment.base.sign.ui.cuenta

import android.app.Application

import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM

class CuentaSignVM(application: Application) : CashierCommonVM(application) {

    override fun loadData() {
    }
}
