/*
 * Maps integer status codes to named reasons why a coupon can or cannot be claimed, and value
 * carries the number.
 */
package com.didi.soda.customer.foundation.rpc.entity

enum class UnReceivableCode(val value: Int) {

    /**
     * Zero is the code for the claimable case.
     */
    RECEIVABLE(0),

    //优惠券库存不足
    STORAGE_NOT_ENOUGH(1),

    //优惠券当前用户领取次数达到使用上限
    FREQUENCY_NOT_ALLOW(2),

    //优惠券预算不足
    BUDGET_NOT_ENOUGH(3),

    //超出有效期，不可领取
    DEADLINE_EXCEEDED(4),

    COUPON_SPENT(5),

    COUPON_FINISH(6),

    //内部错误
    INTERNAL(99)
}
