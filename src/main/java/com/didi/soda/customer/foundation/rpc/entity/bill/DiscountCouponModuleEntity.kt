/*
 * Describes a discount coupon module: its display texts, its left and right icons each given as an
 * icon and a URL, a redirect target, and a nested Data holding the coupon.
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class DiscountCouponModuleEntity : IEntity {

    /**
     * The chain data, then couponInfo, can be null at each level, so readers must check every
     * step.
     */
    var data: Data? = null

    var defaultContent: String? = null

    var hint: String? = null

    var leftHint: String? = null

    var leftIcon: String? = null

    var leftIconUrl: String? = null

    var name: String? = null

    var redirectUrl: String? = null

    var rightIcon: String? = null

    var rightIconUrl: String? = null

    var topHint: String? = null

    companion object {

        private const val serialVersionUID: Long = 2693817416303313249L
    }
}
