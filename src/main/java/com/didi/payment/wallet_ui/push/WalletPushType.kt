/*
 * Runtime-retained annotation whose companion defines two integer push type constants, notice and
 * warning.
 */
package com.didi.payment.wallet_ui.push

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletPushType {
    companion object {
        const val NOTICE = 1
        const val WARN = 2
    }
}
