/*
 * Turns the server's coupons into pop-up rows; a coupon without an id gives none.
 */
package com.didi.soda.customer.biz.popdialog.natived

import com.didi.soda.customer.biz.popdialog.natived.model.NAPopCouponRvModel
import com.didi.soda.customer.foundation.rpc.entity.CouponEntity

object NaPopCouponModelMapper {

    @JvmStatic
    fun mapCouponEntityToRvModel(entity: CouponEntity?): NAPopCouponRvModel? {
        val couponId = entity?.couponId ?: return null
        return NAPopCouponRvModel(couponId, entity.couponType, entity.batchId ?: "", entity.businessCouponType,
            entity.rlCustomLogo, entity.btn, entity.discountDesc, entity.discountDesc, entity.secondDesc, entity.expireTime)
    }
}
