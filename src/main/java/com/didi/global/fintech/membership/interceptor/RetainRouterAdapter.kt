/*
 * Handler-type route that opens only when the launch view model's retentionIntercept returns true.
 */
package com.didi.global.fintech.membership.interceptor

import com.didi.global.fintech.membership.VMProvider

class RetainRouterAdapter : BaseRouterAdapter<Unit>(Unit, ".*://membership/retain") {
    override fun open() = VMProvider.launchVM.retentionIntercept()

    override fun routerType() = Type.Handler
}
