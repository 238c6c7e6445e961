package com.didi.global.fintech.cashier.core.spi

import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.core.action.IGlobalCashierTopUpActionHandler
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * The cashier's `top_up` action: opens the top-up page at the action's url from the cashier's
 * activity. An action of another name, or one without a url, is not taken.
 */
@ServiceProvider(alias = CashierAction.ACTION_TOP_UP, value = [IGlobalCashierTopUpActionHandler::class])
class GlobalCashierTopUpActionHandler : IGlobalCashierTopUpActionHandler {

    override fun handle(activity: FragmentActivity, action: CashierAction?, param: CashierParam?): Boolean {
        val url = action?.actionData?.url
        if (action?.action != CashierAction.ACTION_TOP_UP || url.isNullOrEmpty()) {
            return false
        }
        DRouter.build(url).start(activity)
        return true
    }

    override fun onDestroy() {
    }
}
