/*
 * Supplies, as the registered IFintechWeb service, the parameter map handed to fintech web pages.
 * Two wallet parameter sources are merged into one map, where a key present in both takes the
 * getCommonParam value. A fixed set of keys is then copied into a fresh map. City, country and
 * platform type are resolved through fallback chains, and the screen size is added.
 */
package com.pribeno.diff_base.web

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.web.IFintechWeb
import java.util.HashMap
import java.util.LinkedHashMap

@Service(function = [IFintechWeb::class])
class FintechWebProvider : IFintechWeb {

    override fun params(): Map<String, Any?> {
        val context = DRouter.getContext()
        val map = LinkedHashMap<String, Any?>()
        map.putAll(WalletCommonParamsUtil.getAllParams(context))
        map.putAll(WalletCommonParamsUtil.getCommonParam(context))
        // When both sources are empty the result is an empty map, with no screen size and no
        // fallback country or platform type.
        if (map.isEmpty()) {
            return HashMap()
        }
        val result = HashMap<String, Any?>()
        // The one resolved id is written under three keys, so pages reading any of them see the
        // same city.
        val cityId = getCityId(map)
        result["cityId"] = cityId
        result["location_cityid"] = cityId
        result["city_id"] = cityId
        result["location_country"] = getCountry(context!!, map)
        result["utc_offset"] = map["utc_offset"]
        result["lat"] = map["lat"]
        result["lng"] = map["lng"]
        result["appversion"] = map["appversion"]
        result["imei"] = map["imei"]
        result["suuid"] = map["suuid"]
        result["os"] = map["os"]
        result["lang"] = map["lang"]
        result["dviceid"] = map["dviceid"]
        result["platform_type"] = getPlatformType(map)
        result["terminal_id"] = map["terminal_id"]
        result["screenWidth"] = UiUtils.getScreenWidthActual()
        result["screenHeight"] = UiUtils.getScreenHeightActual()
        return result
    }

    /**
     * Tries city_id, then location_cityid, skipping blank or non-String values. trip_city_id is
     * returned unchecked: a blank string comes back as is, and a non-String value becomes null
     * through the safe cast.
     */
    fun getCityId(map: Map<String, Any?>): String? {
        map["city_id"]?.let {
            val text = it as? String
            if (!text.isNullOrBlank()) {
                return text
            }
        }
        map["location_cityid"]?.let {
            val text = it as? String
            if (!text.isNullOrBlank()) {
                return text
            }
        }
        map["trip_city_id"]?.let {
            return it as? String
        }
        return null
    }

    fun getCountry(context: Context, map: Map<String, Any?>): String {
        map["location_country"]?.let {
            val text = it as? String
            if (!text.isNullOrBlank()) {
                return text
            }
        }
        map["trip_country"]?.let {
            val text = it as? String
            if (!text.isNullOrBlank()) {
                return text
            }
        }
        // Used only when neither key holds a non-blank string: "BR" if the wallet reports Brazil,
        // otherwise "MX".
        return if (WalletCommonParamsUtil.isBrazil(context)) {
            "BR"
        } else {
            "MX"
        }
    }

    fun getPlatformType(map: Map<String, Any?>): Any {
        // Any stored value is passed through, even a non-String one; only a missing or null entry
        // becomes "1".
        return map["platform_type"] ?: "1"
    }
}
