/*
 * Holds a coupon's id, integer tag type, top and body sections and bottom text, all null or 0
 * until assigned.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ShopDishLeftCouponModel : IEntity {

    var couponId : String? = null
        set(value) {
            field = value
        }

    var tagType : Int = 0
        set(value) {
            field = value
        }

    var top : ShopDishLeftCouponTopModel? = null
        set(value) {
            field = value
        }

    var body : ShopDishLeftCouponBodyModel? = null
        set(value) {
            field = value
        }

    var bottomText : String? = null
        set(value) {
            field = value
        }

    companion object {
        private const val serialVersionUID = 6801947043373953926L
    }


}
