/*
 * Handler-type route to the biometric path; assemble adds the given action string as the "action"
 * extra.
 */
package com.didi.global.fintech.membership.interceptor

import com.didi.drouter.router.Request

class BiometricRouterAdapter(val action: String) : BaseRouterAdapter<Unit>(Unit, ".*://membership/biometric") {
    override fun routerType() = Type.Handler

    override fun assemble(src: Request): Request {
        return src.apply {
            putExtra("action", action)
        }
    }
}
