/*
 * Repo whose entity carries one integer status that defaults to 0. subscribe chains from() and
 * shutViscidityNotice() before attaching the caller's page context and action.
 */
package com.didi.soda.business.repo

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.customer.foundation.rpc.entity.IEntity

class WebUnionPackCouponPurchaseResultRepo : Repo<WebUnionPackCouponPurchaseResultRepo.ResultEntity>() {

    override fun subscribe(pageContext: ScopeContext?, action: Action<ResultEntity>?): Subscription {
        return from().shutViscidityNotice().subscribe(pageContext, action)
    }

    class ResultEntity(
        val status: Int = 0
    ) : IEntity

}
