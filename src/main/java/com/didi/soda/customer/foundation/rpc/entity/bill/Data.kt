/*
 * Groups a coupon, two price blocks, and the layout and selection codes, and every field is
 * nullable.
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class Data : IEntity {

    var couponInfo: CouponInfoModel? = null

    var couponShowType: Int? = null

    /**
     * Uses the same PriceInfoData type as priceInfo below.
     */
    var gapPriceInfo: PriceInfoData? = null

    var layoutType: Int? = null

    var priceInfo: PriceInfoData? = null

    var selectStatus: Int? = null

    companion object {

        private const val serialVersionUID: Long = -304416005232179790L
    }
}
