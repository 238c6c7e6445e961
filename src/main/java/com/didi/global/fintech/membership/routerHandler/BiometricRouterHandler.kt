/*
 * Answers the membership biometric route. The register and launch actions run biometric
 * registration and report resultCode 0 if the biometric view model's auth status is true
 * afterward, or -1 if not. Any other action, including a missing one, reports 1 at once. The route
 * is held, so each branch ends by releasing it.
 */
package com.didi.global.fintech.membership.routerHandler

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.controller.BiometricController

@Router(scheme = ".*", host = "membership", path = "/biometric", hold = true)
class BiometricRouterHandler : IRouterHandler {
    override fun handle(request: Request, result: Result) {
        val action = request.getString(ACTION)
        if (action == ACTION_REGISTER || action == ACTION_LAUNCH) {
            // The kit's biometric register (as Membership.doBioSwitch with the switch on); its
            // result code, 0 once registered, else -1, answers the route.
            BiometricController(request.context).registerBiometric(request.context) {
                result.putExtra("resultCode", if (VMProvider.biometricVM.authStatus()) 0 else -1)
                // Release happens inside the callback, so the held route waits until registration
                // finishes.
                RouterHelper.release(request)
            }
        } else {
            result.putExtra("resultCode", 1)
            RouterHelper.release(request)
        }
    }

    companion object {
        const val ACTION = "action"
        const val ACTION_REGISTER = "register"
        const val ACTION_LAUNCH = "launch"
    }
}
