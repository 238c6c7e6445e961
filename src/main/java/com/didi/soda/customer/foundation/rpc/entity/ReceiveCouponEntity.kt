/*
 * Wraps an optional list of coupon sending results, null by default.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class ReceiveCouponEntity(
        // 发券信息列表
        var sendDetails: List<SendCouponDetailEntity>? = null
) : IEntity
