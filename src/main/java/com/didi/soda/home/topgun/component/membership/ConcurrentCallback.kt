/*
 * What MembershipConcurrentLoader's interceptor hands its one callback once both requests have
 * returned: the membership detail with the recommended payment method (which may be null), or
 * the first request's failure.
 */
package com.didi.soda.home.topgun.component.membership

import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipDetailEntity
import com.didi.soda.customer.foundation.rpc.entity.membership.RecommendPaymentMethodEntity
import com.didi.soda.customer.foundation.rpc.net.SFRpcException

interface ConcurrentCallback {
    fun onConcurrentSuccess(result: ConcurrentResult)
    fun onConcurrentFailure(error: SFRpcException?)
}

class ConcurrentResult(val membershipData: MembershipDetailEntity, val paymentMethodData: RecommendPaymentMethodEntity?)
