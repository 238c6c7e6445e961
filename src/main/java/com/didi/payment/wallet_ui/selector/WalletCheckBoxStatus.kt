/*
 * Runtime-retained annotation whose companion lists three checkbox states as distinct integers,
 * including a partly checked state.
 */
package com.didi.payment.wallet_ui.selector

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletCheckBoxStatus {
    companion object {
        const val CHECKED = 1
        const val PART_CHECKED = 2
        const val UNCHECKED = 3
    }
}
