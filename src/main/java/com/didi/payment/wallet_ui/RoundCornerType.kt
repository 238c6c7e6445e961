/*
 * Int constants for corner rounding: 1 rounds all corners, 2 the top.
 */
package com.didi.payment.wallet_ui

@Retention(AnnotationRetention.RUNTIME)
annotation class RoundCornerType {
    companion object {
        const val ALL = 1
        const val TOP = 2
    }
}
