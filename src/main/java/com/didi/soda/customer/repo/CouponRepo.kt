/*
 * The coupon calls of the soda API: claiming coupons of a coupon activity's strategy for the
 * signed-in user (token); the answer tells, per coupon, whether it was sent.
 */
package com.didi.soda.customer.repo

import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.ReceiveCouponEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

class CouponRepo {

    fun receiveCoupon(couponActivityId: Long, strategyId: Long, couponInfos: List<String>, token: String,
                      callback: CustomerRpcCallback<ReceiveCouponEntity>) {
        CustomerRpcManagerProxy.getInstance().receiveCoupon(couponActivityId, strategyId, couponInfos, token, callback)
    }
}
