/*
 * Handles the ddw_penalty_force_address path for any scheme on the one or wallet host, through
 * WalletRouterInterceptor, and passes the request to AddressPopupManager.
 */
package com.didi.payment.base.penalty

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.utils.WalletExecutors

@Router(
    scheme = ".*",
    host = "one|wallet",
    path = "/ddw_penalty_force_address",
    interceptor = WalletRouterInterceptor::class
)
class PenaltyAddressHandler : IRouterHandler {
    override fun handle(request: Request, result: Result) {
        // Building and showing the dialog touches views, which Android requires on the main
        // thread.
        WalletExecutors.runOnMain {
            showAddressDialog(request)
        }
    }

    private fun showAddressDialog(request: Request) {
        AddressPopupManager.showDialog(request)
    }

}
