/*
 * Hook for implementers to refresh configuration from a possibly null Context.
 */
package com.didi.global.fintech.cashier.user.facade

import android.content.Context

interface CashierConfigurationProxy {
    fun updateConfiguration(context: Context?)
}
