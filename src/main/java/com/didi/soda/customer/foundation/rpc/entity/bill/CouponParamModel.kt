/*
 * Mutable coupon parameter entity whose three properties default to an empty string or zero, so
 * none is ever null.
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CouponParamModel : IEntity {
    /**
     * 优惠券id
     */
    var couponId : String = ""

    /**
     * 优惠券关联id
     */
    var relateId : String = ""

    /**
     * sc修改过的字段，选中还是不选中该优惠券
     */
    var selected: Int = 0
}
