package com.didi.payment.fintech

import androidx.annotation.ColorInt
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletCheckBoxConfig

/**
 * The style configuration file to apply the checkbox style following Fintech
 */
interface FintechCheckboxConfig: IWalletCheckBoxConfig{

    /**
     * Apply the checkbox background color with go_color_blue_6
     */
    @ColorInt
    override fun getCheckedBg(): Int {
        // The colour is resolved on every call here, unlike the button colours, which are cached.
        return UiUtils.getColor(R.color.go_color_blue_6)
    }


    /**
     * Apply the checkbox part checked background color with go_color_blue_6
     */
    @ColorInt
    override fun getPartCheckedBg(): Int {
        // Partially checked uses the same colour as fully checked.
        return UiUtils.getColor(R.color.go_color_blue_6)
    }

    companion object {
        /**
         * A DRouter-registered implementation takes priority, with the interface defaults as the
         * fallback. The var can be reassigned.
         */
        var globalConfig: FintechCheckboxConfig =
            DRouter.build(FintechCheckboxConfig::class.java).service
                ?: object : FintechCheckboxConfig {}
    }
}
