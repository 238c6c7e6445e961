/*
 * Annotation holding three integer push operation constants, retained at runtime so reflection can
 * see it.
 */
package com.didi.payment.wallet_ui.push

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletPushOperation {
    companion object {
        const val INFO = 1
        const val CLOSE = 2
        const val ROUTE = 3
    }
}
