/*
 * Int codes for a bulletin block's action: 1 does nothing, 2 closes the block, and 3 follows a
 * route.
 */
package com.didi.payment.wallet_ui.bulletin

/**
 * 区块操作类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class WalletBulletinOperation {
    companion object {
        /**
         * 区块操作类型:无操作
         */
        const val NONE = 1

        /**
         * 区块操作类型:关闭区块
         */
        const val CLOSE = 2

        /**
         * 区块操作类型:跳转路由
         */
        const val ROUTE = 3
    }
}
