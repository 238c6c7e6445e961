/*
 * Runtime-retained annotation grouping the full and inner size-type integer constants.
 */
package com.didi.payment.wallet_ui.loading

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletReplaceViewSizeType {
    companion object {
        const val SIZE_TYPE_FULL = 1
        const val SIZE_TYPE_INNER = 2
    }
}
