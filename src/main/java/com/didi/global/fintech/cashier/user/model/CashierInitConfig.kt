package com.didi.global.fintech.cashier.user.model

/**
 * Who is paying and where: set once by the host app in CashierFacade.init, read by every request
 * of the cashier (base params, headers, face check).
 */
class CashierInitConfig {

    var language: String? = null

    var locale: String? = null

    var cityId: String? = null

    var uid: String? = null

    var token: String? = null

    var terminalID: String? = null

    /**
     * Anything else the host app passes, e.g. "app_id".
     */
    var extraInfo: Map<String, Any?>? = null
}
