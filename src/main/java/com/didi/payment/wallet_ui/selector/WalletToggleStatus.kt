/*
 * Runtime-retained annotation naming the two integer toggle states that WalletToggle stores and
 * compares.
 */
package com.didi.payment.wallet_ui.selector

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletToggleStatus {
    companion object {
        const val ON = 1
        const val OFF = 2
    }
}
