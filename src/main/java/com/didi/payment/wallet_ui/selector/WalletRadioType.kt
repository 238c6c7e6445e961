/*
 * Runtime-retained annotation whose companion holds two integer radio type constants, common and
 * protocol.
 */
package com.didi.payment.wallet_ui.selector

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletRadioType {
    companion object {
        const val COMMON = 1
        const val PROTOCOL = 2
    }
}
