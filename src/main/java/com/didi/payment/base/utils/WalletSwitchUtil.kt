/*
 * Exposes two remote toggles read through WalletApolloUtil: a paste switch cached after its first
 * read, and a preload web url read fresh on every call.
 */
package com.didi.payment.base.utils

class WalletSwitchUtil {
    companion object {
        var finBrWalletPasteSwitch: Boolean? = null
        fun isFinBrWalletPasteSwitchOn():Boolean {
            if(finBrWalletPasteSwitch == null) {
                finBrWalletPasteSwitch = WalletApolloUtil.getStatus("fin_br_wallet_paste_switch")
            }
            return finBrWalletPasteSwitch?:false
        }
        /** The second-generation paste switch (the clipboard rule engine's gray release). */
        fun getFinBrWalletPasteSwitch_2(): Boolean {
            return WalletApolloUtil.getStatus("fin_br_wallet_paste_switch_2")
        }
        fun getFinBrWalletPreloadWebUrl():String? {
            return WalletApolloUtil.getParamByStatus("fin_preload_web_toggle", "url_path", "")
        }
    }
}
