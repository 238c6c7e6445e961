/*
 * Whether the user has claimed a coupon of the home's claim row: the card's receiveStatus.
 */
package com.didi.soda.home.topgun.binder.model

enum class CouponReceiveStatus(val status: Int) {
    NOT_RECEIVED(0),
    RECEIVED(1)
}
