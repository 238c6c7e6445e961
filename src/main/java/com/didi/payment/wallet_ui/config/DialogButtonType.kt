/*
 * Int codes for a dialog button's style: 1 is a text button, 2 is a wallet button, and 3 is a
 * wallet button with loading.
 */
package com.didi.payment.wallet_ui.config

/**
 * 按钮类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DialogButtonType {
    companion object {
        /**
         * 按钮类型:文字按钮
         */
        const val TEXT_BUTTON = 1

        /**
         * 按钮类型:钱包按钮
         */
        const val WALLET_BUTTON = 2

        /**
         * 按钮类型:钱包带加载按钮
         */
        const val WALLET_LOADING_BUTTON = 3
    }
}
