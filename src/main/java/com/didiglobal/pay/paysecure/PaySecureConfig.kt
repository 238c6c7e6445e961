/*
 * Host settings of the PaySecure SDK: the button colours of its dialogs, the location and locale
 * values its requests carry, and the handler for web links its dialogs open.
 */
package com.didiglobal.pay.paysecure

import android.content.Context
import java.util.Locale
import java.util.TimeZone

class PaySecureConfig {

    var theme: Theme = Theme()

    var netParamListener: NetParamListener = DeviceNetParams()

    /** When null, links open through DRouter. */
    var webUrlListener: WebUrlListener? = null

    class Theme(
        val positiveBtnBg: Int = R.drawable.pay_secure_btn_positive_bg,
        val positiveBtnTextColor: Int = R.color.pay_secure_btn_positive_text,
        val negativeBtnBg: Int = R.drawable.pay_secure_btn_negative_bg,
        val negativeBtnTextColor: Int = R.color.pay_secure_btn_negative_text
    )

    interface NetParamListener {
        val language: String
        val locale: String
        val lat: Double
        val lng: Double
        val cityId: String
        val country: String

        /** Offset of the device's time zone from UTC, in minutes. */
        fun getUtcOffset(context: Context?): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
    }

    interface WebUrlListener {
        fun openUrl(url: String)
    }

    /**
     * Until the host sets its own, the device's locale gives language, locale and country; the
     * location is unknown (0, 0) and the city empty.
     */
    private class DeviceNetParams : NetParamListener {
        override val language: String get() = Locale.getDefault().language
        override val locale: String get() = Locale.getDefault().toLanguageTag()
        override val lat: Double get() = 0.0
        override val lng: Double get() = 0.0
        override val cityId: String get() = ""
        override val country: String get() = Locale.getDefault().country
    }
}
