/*
 * Int constants for navigation levels, kept at runtime: first 1, second 2.
 */
package com.didi.payment.wallet_ui

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletNavigationLevel {
    companion object {
        const val LEVEL_FIRST = 1
        const val LEVEL_SECOND = 2
    }
}
