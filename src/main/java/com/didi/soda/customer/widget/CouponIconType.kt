/*
 * Enumerates the two coupon icon styles, WHITE and ORANGE.
 */
package com.didi.soda.customer.widget

enum class CouponIconType {
    WHITE, ORANGE
}
