/*
 * Keeps the latest batch of order layouts and passes each new value to scope-bound subscribers and
 * to one optional listener.
 */
package com.didi.soda.order.manager

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.soda.customer.foundation.rpc.entity.OrderLayoutEntity
import com.didi.soda.customer.repo.RepoResult

class OrderLayoutRepo: Repo<RepoResult<List<OrderLayoutEntity>>>() {

    var listener: OrderLayoutListener? = null
    companion object {
        const val TAG = "OrderLayoutRepo"
    }

    /**
     * The base repo stores the value first. Only then does the listener get its data list, which
     * arrives as null when the result or its data is null.
     */
    override fun setValue(t: RepoResult<List<OrderLayoutEntity>>?) {
        super.setValue(t)
        listener?.onBatchOrderLayout(t?.data)
    }

    /**
     * Subscriptions are tied to the given scope.
     */
    fun observeOrderLayout(scopeContext: ScopeContext, action: Action1<RepoResult<List<OrderLayoutEntity>>>) {
        super.subscribe(scopeContext, action)
    }
}
