/*
 * Holds string constants for a default scene, for action types such as 3DS verification, Google
 * Pay failure and due time, and for a failed payment status.
 */
package com.didi.global.fintech.cashier.core.consts

object PreAuthApiConsts {

    /**
     * 返回场景
     */
    const val SCENE_DEFAULT = ""

    /**
     * 行为
     */
    const val ACTION_TYPE_ATO = "ato"
    const val ACTION_TYPE_CALL_CASHIER = "call_cashier"
    const val ACTION_TYPE_USER_CANCEL = "user_cancel"
    const val ACTION_TYPE_3DS_VERIFY = "3ds_verify"
    const val ACTION_TYPE_GOOGLE_PAY_FAIL = "google_pay_fail"
    const val ACTION_TYPE_DUE_TIME = "due_time"

    /**
     * 支付结果状态
     */
    const val STATUS_FAILED = "failed"

}
