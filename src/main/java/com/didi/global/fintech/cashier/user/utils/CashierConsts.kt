/*
 * Shared string keys for cashier arguments, results and tracking parameters, plus a fixed
 * pay-source code.
 */
package com.didi.global.fintech.cashier.user.utils

object CashierConsts {

    const val ARGS_IS_CONFIRM = "isClickConfirmBtn"

    const val ARGS_IS_CHANGE = "isChanged"

    @Deprecated("获取ARGS_SELECTED_ITEMS_V2")
    const val ARGS_SELECTED_ITEMS = "selectedItems"
    const val ARGS_SELECTED_ITEMS_V2 = "selectedItemsV2"

    const val PARAM_OUT_DATA = "param_out_item_data"

    const val PAY_SRC_FROM_ESTIMATE_CRASH_RECOVERY = "1000"


    const val ENTRY = "entry"
    const val APP_ID = "app_id"
    const val PRODUCT_ID = "product_id"
    const val RESOURCE_ID = "resource_id"

    const val PRODUCT_PROCESS = "product_process"
    const val ORDER_ID_HF = "order_id_hf"
    /**
     * Built at compile time from RESOURCE_ID, so it equals "resource_id_hf".
     */
    const val RESOURCE_ID_HF = "${RESOURCE_ID}_hf"

}
