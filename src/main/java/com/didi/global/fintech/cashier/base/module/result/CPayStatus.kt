/*
 * Lists the four payment outcomes with numeric codes and maps lowercase status strings to them.
 */
package com.didi.global.fintech.cashier.base.module.result

enum class CPayStatus(val value: Int) {
    /**
     * 支付成功
     */
    SUCCESS(1),

    /**
     * 中间状态
     */
    PENDING(2),
    /**
     * 支付失败
     */
    FAIL(3),

    /**
     * 用户取消
     */
    CANCEL(4),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive: null or any other string, such as "fail", returns
         * null.
         */
        fun get(status: String?): CPayStatus? {
            return when(status) {
                "success" -> SUCCESS
                "cancel" -> CANCEL
                "failed" -> FAIL
                "pending" -> PENDING
                else -> null
            }
        }
    }
}
