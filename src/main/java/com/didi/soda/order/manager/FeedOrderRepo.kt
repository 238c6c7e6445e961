/*
 * Repository holding the latest feed-order list wrapped in a RepoResource, which scoped
 * subscribers receive through the base Repo's subscribe. setValue and subscribeFeedOrders only
 * delegate to the base class, making those calls available to callers.
 */
package com.didi.soda.order.manager

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.soda.customer.foundation.rpc.entity.FeedOrder
import com.didi.soda.customer.repo.RepoResource

class FeedOrderRepo : Repo<RepoResource<List<FeedOrder>>>() {

    companion object {
        const val TAG = "FeedOrderRepo"
    }

    override fun setValue(value: RepoResource<List<FeedOrder>>?) {
        super.setValue(value)
    }

    fun subscribeFeedOrders(scopeContext: ScopeContext, action1: Action1<RepoResource<List<FeedOrder>>>) {
        super.subscribe(scopeContext, action1)
    }

}
