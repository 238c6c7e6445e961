package com.didi.global.fintech.cashier.core.utils

import android.content.Context
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.membership.utils.MmbWebParamUtils
import com.didi.sdk.util.SystemUtil

/**
 * Web pages the cashier opens get the user's language, locale, city and terminal and the app
 * version as query parameters (a parameter the url already has is kept).
 */
object GlobalCashierWebParamUtils {

    /**
     * For the Pix-credit (cash loan) pages; an empty url stays "".
     */
    @JvmStatic
    fun appendUrlForCashLoan(url: String?, context: Context): String {
        val config = CashierFacade.getInstance().initConfig
        val params = linkedMapOf<String, Any?>(
            "lang" to config.language,
            "locale" to config.locale,
            "city_id" to config.cityId,
            "terminal_id" to config.terminalID,
            "app_version" to SystemUtil.getVersionName(context)
        ).filterValues { it != null }
        return MmbWebParamUtils.appendUrlQueryParams(url, params)
    }
}
