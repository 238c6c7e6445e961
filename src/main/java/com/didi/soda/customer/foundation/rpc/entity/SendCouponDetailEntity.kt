/*
 * One coupon sending outcome: coupon and benefit identifiers, a result code and error text, each
 * nullable and null when absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class SendCouponDetailEntity(
        // 券id
        var couponId: String? = null,
        // 批次id
        var batchId: Long? = null,
        // 发券结果码
        var code: Int? = null,
        // 权益id
        var benefitId: Long? = null,
        // 权益项id
        var benefitItemId: Long? = null,
        // 错误描述信息
        var errMsg: String? = null
) : IEntity
