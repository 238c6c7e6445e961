package com.didi.global.fintech.cashier.user.model

import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.utils.PayBaseParamUtil

/**
 * Who is paying and where: set once by the host app in CashierFacade.init, read by every request
 * of the cashier (base params, headers, face check).
 */
class CashierInitConfig {

    /**
     * The language, locale, city and terminal the host set; when it set none, the app's own, as
     * the payment kits know them (lang, locale, city_id, terminal_id).
     */
    var language: String? = null
        get() = field ?: signedIn("lang")

    var locale: String? = null
        get() = field ?: signedIn("locale")

    var cityId: String? = null
        get() = field ?: signedIn("city_id")

    /**
     * The host's uid; when the host set none, the signed-in user's, as the payment kits know it.
     */
    var uid: String? = null
        get() = field ?: signedIn("uid")

    var token: String? = null
        get() = field ?: signedIn("token")

    var terminalID: String? = null
        get() = field ?: signedIn("terminal_id")

    /**
     * The signed-in user's country (ISO code), as the payment kits know it, which the server's
     * pay methods depend on (Pix in Brazil).
     */
    var country: String? = null
        get() = field ?: signedIn("country")

    /**
     * Anything else the host app passes, e.g. "app_id".
     */
    var extraInfo: Map<String, Any?>? = null

    private fun signedIn(key: String): String? =
        runCatching { PayBaseParamUtil.getStringParam(CashierFacade.getInstance().application, key) }.getOrNull()
}
