/*
 * Card layout kinds; each int type doubles as the adapter's view type.
 */
package com.didi.soda.home.topgun.binder.couponbinder

enum class CouponCardType(val type: Int) {
    SINGLE_COUPON_CARD(0),
    MULTI_COUPON_CARD(1)
}
