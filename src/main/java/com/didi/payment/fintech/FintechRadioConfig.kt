/*
 * Radio config that sets both checked colors to the same blue and keeps a global instance that the
 * Fintech radio views read from.
 */
package com.didi.payment.fintech

import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletRadioConfig

interface FintechRadioConfig: IWalletRadioConfig {

    /**
     * Both checked colors resolve the same color resource, so a change to one color here does not
     * change the other.
     */
    override fun getCheckedOutColor(): Int {
        return UiUtils.getColor(R.color.go_color_blue_6)
    }

    override fun getProtocolCheckedOutColor(): Int {
        return UiUtils.getColor(R.color.go_color_blue_6)
    }

    companion object {
        /**
         * Uses the DRouter-registered implementation if there is one; when the lookup yields null,
         * an anonymous instance with only the defaults above is used, and the var can be
         * reassigned later.
         */
        var globalConfig: FintechRadioConfig = DRouter.build(FintechRadioConfig::class.java).service
            ?: object : FintechRadioConfig {}
    }
}
