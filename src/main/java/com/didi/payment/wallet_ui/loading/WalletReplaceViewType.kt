/*
 * Runtime-retained annotation grouping the integer type constants for empty and network-error
 * pages.
 */
package com.didi.payment.wallet_ui.loading

@Retention(AnnotationRetention.RUNTIME)
annotation class WalletReplaceViewType {
    companion object {
        const val TYPE_EMPTY = 1 // 空页面类型
        const val TYPE_NET_ERROR = 2 // 网络恢复重试类型
    }
}
