package com.didi.global.fintech.cashier.model.net.request

import com.didi.global.fintech.cashier.user.facade.CashierFacade
import java.io.Serializable

/**
 * What every cashier request body carries: who pays and where, from the host app's init config.
 * Property names stay snake_case because Gson writes them as the JSON keys.
 */
open class CashierRequestCommonParams : Serializable {
    var token: String? = CashierFacade.getInstance().initConfig.token
    var uid: String? = CashierFacade.getInstance().initConfig.uid
    var terminal_id: String? = CashierFacade.getInstance().initConfig.terminalID
    var lang: String? = CashierFacade.getInstance().initConfig.language
    var locale: String? = CashierFacade.getInstance().initConfig.locale
    var city_id: String? = CashierFacade.getInstance().initConfig.cityId
    var country: String? = CashierFacade.getInstance().initConfig.country
}
