/*
 * The presenter of the union-pack pop-up (template 20): besides the common pop-up work, it tracks
 * a tap on one of the pack's coupons with the pop-up's tracking parameters.
 */
package com.didi.soda.customer.biz.popdialog.natived.presenter

import com.didi.soda.customer.biz.popdialog.natived.Contract
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity

class UnionPackPresenter(entity: NAPopDialogEntity) : Contract.AbstractPopDialogPresenter(entity) {

    fun handleCouponClick(couponId: String?, couponBusinessType: Int, platformMealCouponType: Int, batchId: String?,
                          index: Int, popupOmegaParams: Map<String, Any?>) {
        val builder = track("sailing_c_x_union_pack_coupon_ck").addEventParam("coupon_id", couponId)
            .addEventParam("coupon_business_type", couponBusinessType)
            .addEventParam("platform_meal_coupon_type", platformMealCouponType)
            .addEventParam("batch_id", batchId).addEventParam("index", index)
        popupOmegaParams.forEach { (key, value) -> builder.addEventParam(key, value) }
        builder.build().track()
    }
}
