/*
 * Holds argument keys and display-style codes for the CVV verification screen.
 */
package com.didi.global.fintech.cashier.base.consts

object CashierCvvConsts {

    const val ARGS_CARD_INFO = "args_card_info"

    const val ARGS_ORDER_ID = "args_order_id"

    const val ARGS_APP_ID = "args_app_id"

    const val ARGS_PRODUCT_ID = "args_product_id"

    const val ARGS_OUT_TRADE_ID = "args_out_trade_id"

    /**
     * These match the show_style values in CvvVerifyModel.
     */
    const val SHOW_STYLE_PAGE = 0 // 直接用Page展示

    const val SHOW_STYLE_DLG = 1 // 直接用Dialog展示

    /**
     * Unlike the other keys, this value has no "args_" prefix.
     */
    const val ARGS_SESSION_ID = "session_id" // session id 参数
}
