/*
 * The presenter of the coupon-template pop-up (NewCouponTemplatePopDialogView): besides the
 * common pop-up work, it tracks the shown pop-up with the coupon product, activity and
 * recommendation ids.
 */
package com.didi.soda.customer.biz.popdialog.natived.presenter

import com.didi.soda.customer.biz.popdialog.natived.Contract
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity

class CouponPresenter(entity: NAPopDialogEntity) : Contract.AbstractPopDialogPresenter(entity) {

    fun onPopShown(params: Map<String, String>) {
        val builder = track("sailing_c_x_coupon_template_pop_sw")
        params.forEach { (key, value) -> builder.addEventParam(key, value) }
        builder.build().track()
    }
}
