/*
 * Answers the cuenta_activate_success route on host one under any scheme by reporting a successful
 * activation to CuentaActivateEventManager.
 */
package com.didi.global.fintech.cashier.driver_cuenta.handler

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result

@Router(scheme = ".*", host = "one", path = "/cuenta_activate_success")
internal class CuentaActivateSuccessHandler : IRouterHandler {
  override fun handle(request: Request, result: Result) {
    // Always posts true and ignores the contents of the request and the result.
    CuentaActivateEventManager.notifyActivateSuccess(true)
  }

}
