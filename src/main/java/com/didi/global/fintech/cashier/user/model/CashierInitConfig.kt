package com.didi.global.fintech.cashier.user.model

import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.utils.PayBaseParamUtil

/**
 * Who is paying and where: set once by the host app in CashierFacade.init, read by every request
 * of the cashier (base params, headers, face check).
 */
class CashierInitConfig {

    var language: String? = null

    var locale: String? = null

    var cityId: String? = null

    /**
     * The host's uid; when the host set none, the signed-in user's, as the payment kits know it.
     */
    var uid: String? = null
        get() = field ?: signedIn("uid")

    var token: String? = null
        get() = field ?: signedIn("token")

    var terminalID: String? = null

    /**
     * Anything else the host app passes, e.g. "app_id".
     */
    var extraInfo: Map<String, Any?>? = null

    private fun signedIn(key: String): String? =
        runCatching { PayBaseParamUtil.getStringParam(CashierFacade.getInstance().application, key) }.getOrNull()
}
