/*
 * Handles the router request for the diff index route, with any scheme, by registering the Soda
 * implementations in DiffUtil under their diff keys. It then sets the init flag, so later requests
 * return at once.
 */
package com.didi.payment.diff_soda

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.pribeno.diff_base.DiffUtil

@Router(host = "one|wallet", path = "/diff/index", scheme = ".*")
class SodaDiff : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        // Once the flag is set, repeat calls return before any key is bound again.
        if(DiffUtil.isInit()) return
        // Register the Soda implementations for each diff key once
        DiffUtil.putDiffValue("diff_wallet_toast",  SodaToast())
        DiffUtil.putDiffValue("diff_wallet_guide",  SodaKycGuideRule())
        DiffUtil.putDiffValue("diff_wallet_track",  SodaTrackEvent())
        DiffUtil.putDiffValue("diff_wallet_transfer_amount_tip",  SodaTransferAmountTip())
        DiffUtil.putDiffValue("diff_wallet_theme",  SodaTheme())

        DiffUtil.setInit(true)

    }
}
