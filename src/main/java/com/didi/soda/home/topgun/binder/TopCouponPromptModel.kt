/*
 * Holds the data for a top coupon prompt, built from a TopCouponEntity by newInstance, which
 * copies url and button text and turns each coupon entry into a CouponItem carrying its content,
 * coupon id and batch id.
 */
package com.didi.soda.home.topgun.binder

import com.didi.soda.customer.foundation.rpc.entity.topgun.TopCouponEntity
import coupon.CouponItem

class TopCouponPromptModel {
    var coupons: List<CouponItem>? = null
    var url: String? = null
    var buttonText: String? = null

    companion object {

        @JvmStatic
        fun newInstance(entity: TopCouponEntity): TopCouponPromptModel {
            return TopCouponPromptModel().apply {
                url = entity.url
                buttonText = entity.buttonText
                // A null couponsList leaves coupons null, and an empty one gives an empty list.
                coupons = entity.couponsList?.map { coupon ->
                    CouponItem().apply {
                        setContent(coupon.content)
                        setCouponId(coupon.couponId)
                        setBatchId(coupon.batchId)
                    }
                }?.toMutableList()
            }
        }
    }
}
