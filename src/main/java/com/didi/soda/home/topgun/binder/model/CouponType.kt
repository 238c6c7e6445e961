/*
 * The kind of a coupon of the home's claim row (the card's couponType), which sizes its title.
 */
package com.didi.soda.home.topgun.binder.model

enum class CouponType(val type: Int) {
    MEAL_VOUCHER_COUPON(1),
    FREE_DELIVERY_COUPON(2)
}
