/*
 * Int codes for a bulletin block's type: 1 marks a notice and 2 marks a warning.
 */
package com.didi.payment.wallet_ui.bulletin

/**
 * 区块类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class WalletBulletinType {
    companion object {
        /**
         * 区块类型：通知类型
         */
        const val NOTICE = 1

        /**
         * 区块类型：警告类型
         */
        const val WARN = 2
    }

}
