/*
 * Holds a coupon top section's icon string and text, both null until set; each setter only stores
 * the value.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ShopDishLeftCouponTopModel : IEntity {
    var icon : String? = null
        set(value) {
            field = value
        }

    var text: String? = null
        set(value) {
            field = value
        }

    companion object {
        private const val serialVersionUID = 5735794392047261313L
    }

}
