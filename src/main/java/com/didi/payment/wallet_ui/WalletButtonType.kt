/*
 * Int constants for button types, 1 to 4; WalletButtonBase defaults to TYPE_BIG.
 */
package com.didi.payment.wallet_ui

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletButtonType {
    companion object {
        const val TYPE_LARGE = 1
        const val TYPE_BIG = 2
        const val TYPE_MID = 3
        const val TYPE_SMALL = 4
    }
}
