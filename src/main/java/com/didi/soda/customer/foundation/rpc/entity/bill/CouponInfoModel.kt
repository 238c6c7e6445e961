/*
 * A flat record, with every field nullable, of one coupon's data from a bill response:
 * identifiers, amounts, types, times and selection state, with no logic of its own.
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CouponInfoModel : IEntity {

    var activityId: String? = null

    var batchId: String? = null

    var bindTime: String? = null

    var costType: Int? = null

    /**
     * Amounts are plain Ints, and the currency is held separately.
     */
    var couponAmount: Int? = null

    var couponId: String? = null

    var couponTagType: Int? = null

    var couponType: Int? = null

    var couponVariety: Int? = null

    var currency: String? = null

    var deductionAmount: Int? = null

    /**
     * A preformatted string kept alongside the numeric deductionAmount.
     */
    var deductionAmountDisplay: String? = null

    var discount: Int? = null

    var expireTime: String? = null

    var isOptimalCoupon: Boolean? = null

    var maxAmount: Int? = null

    var name: String? = null

    var relateId: String? = null

    /**
     * Selection is an Int, not a Boolean, so the meaning of its values is left to the code that
     * reads it.
     */
    var selected: Int? = null


    companion object {

        private const val serialVersionUID: Long = -2793722832836700922L
    }
}
