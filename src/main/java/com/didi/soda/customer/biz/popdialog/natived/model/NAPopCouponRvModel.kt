/*
 * One coupon row of a native pop-up, as NaPopCouponModelMapper makes it from the server's coupon.
 */
package com.didi.soda.customer.biz.popdialog.natived.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.CouponEntity

class NAPopCouponRvModel(
    val couponId: String,
    val couponTypeInt: Int,
    val batchId: String,
    val businessCouponType: Int,
    val rlCustomLogo: String?,
    val btn: CouponEntity.BtnEntity?,
    val discountDesc: String?,
    val couponDiscountDesc: String?,
    val couponSecondDesc: String?,
    val expireMillis: Long
) : RecyclerModel
