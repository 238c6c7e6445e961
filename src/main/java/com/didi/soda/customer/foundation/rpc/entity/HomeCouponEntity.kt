/*
 * Home coupon data: activity and strategy identifiers, a URL and coupon cards reused from
 * HomeHeaderCouponEntity; all fields are nullable.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class HomeCouponEntity (
    var activityId: String? = null,
    var resourceId: String? = null,
    var couponActivityId: Long? = null,
    var couponStrategyId: Long? = null,
    var url: String? = null,
    var cards: List<HomeHeaderCouponEntity.CouponCardEntity>? = null
): IEntity
