/*
 * Holds the latest page-open request in a repo so a request can be posted now and carried out by
 * whichever scope subscribes. open stores it with setValue, and the subscription turns each
 * delivered request into a router navigation.
 */
package com.didi.soda.customer

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.repo.RepoFactory


import logging.AppLogger

class DelayOpenPageRepo : Repo<OpenPageRequest>() {
    companion object {
        fun open(request: OpenPageRequest) {
            RepoFactory.get(DelayOpenPageRepo::class.java).setValue(request)
        }

        fun subscribeFoodOpenPageRepo(scopeContext: ScopeContext?): Subscription? {
            return RepoFactory.get(DelayOpenPageRepo::class.java)?.from()?.shutViscidityNotice()?.subscribe(scopeContext) {
                if (it == null) {
                    AppLogger.e("DelayOpenPageRepo", "request = null")
                } else {
                    // Copies params and fromPage onto the route only when they are present, then
                    // opens it within the subscriber's scope.
                    AppRouter.build(scopeContext).path(it.path).apply {
                        it.params?.let { params(it) }
                        it.fromPage?.let { setFromPage(it) }
                    }.open()
                }
            }
        }
    }

}
