/*
 * Identifies the screen hosting the coupon bar, choosing its tracker and home-only padding.
 */
package com.didi.soda.home.topgun.widget.couponprompt

enum class CouponScene {
    FROM_HOME,
    FROM_SHOP_CATE,
    FROM_SEARCH
}
