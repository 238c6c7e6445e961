/*
 * Carries the display texts for a shop dish's left-side coupon body. Its style selects one of the
 * TYPE_COUPON_STYLE values 1, 2 or 3.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ShopDishLeftCouponBodyModel : IEntity {

    companion object {
        private const val serialVersionUID = -7712675408433154881L
    }

    /**
     * The default of 0 matches none of the style constants.
     */
    var style: Int = 0
    var discountSymbolDesc: String? = null
    var discountMethodDesc: String? = null
    var discountDesc: String? = null
    var currencyDesc: String? = null
    var maxAmountDesc: String? = null
    var expandDesc: String? = null

    object TYPE_COUPON_STYLE {
        val TYPE_COUPON_DEDUCT: Int = 1
        val TYPE_COUPON_DISCOUNT: Int = 2
        val TYPE_COUPON_EXPANSION: Int = 3
    }
}
