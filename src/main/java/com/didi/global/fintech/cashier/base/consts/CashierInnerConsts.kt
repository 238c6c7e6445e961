/*
 * Holds string keys for passing the cashier action, its parameters, a unique ID and output data,
 * plus fragment tags. RestrictTo limits their use to this library.
 */
package com.didi.global.fintech.cashier.base.consts

import androidx.annotation.RestrictTo

/**
 * 内部使用常量
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object CashierInnerConsts {
    const val PARAM_CASHIER_ACTION = "param_cashier_action"
    const val PARAM_CASHIER_PARAM = "param_cashier_param"
    /**
     * PARAM_UNIQUE_ID and ARGS_UNIQUE_ID hold different strings, so the writer and the reader must
     * use the same constant.
     */
    const val PARAM_UNIQUE_ID = "param_unique_id"
    const val ARGS_UNIQUE_ID = "args_unique_id"
    const val PARAM_OUT_DATA = "param_out_item_data"
    const val OMEGA_ACTIVITY_LIST = "activity_list"

    // Pix 码 fragment 对应的tag
    const val PIX_CODE_FRAGMENT_TAG = "com.didi.global.fintech.cashier.pix.pix_code_fragment_tag"

    // 支付 service fragment 对应的tag
    const val PAY_SERVICE_FRAGMENT_TAG = "com.didi.global.fintech.cashier.core.pay_service_fragment_tag"
}
