/*
 * Answers country questions for the membership flow: dial code, country record by area, default
 * area from the membership config, flag image URL, and parsing the bundled raw JSON country list.
 * The lookups read cached values.
 */
package com.didi.global.fintech.membership.utils

import android.content.Context
import android.text.TextUtils
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader

object CountryManager {
    const val NAT_FLAG_BASE_URL = "http://img0.flags.example/static/passport_flag_png/country_flag/"

    /***
     * access method
     */
    fun getCountryCodeByRegion(): String {
        // When no code is cached, the placeholder "+00" is returned.
        return cachedCountryCode ?: "+00"
    }

    fun getCountryDataByArea(area: String): CountryListResp.CountryData? {
        // Returns the first entry whose area matches, or null when none does.
        return cachedCountryList.find { it.area == area }
    }

    /**
     * For example, originId "1" yields "MX" and "5" yields "BR". Any other id uses locCountry,
     * then "CN" when that is null.
     */
    fun getDefaultArea() = when (Membership.getMmbConfig().originId) {
        "1" -> "MX"
        "5" -> "BR"
        else -> Membership.getMmbConfig().locCountry ?: "CN"
    }

    fun getNationalFlagUrl(area: String): String {
        if (TextUtils.isEmpty(NAT_FLAG_BASE_URL)) {
            return ""
        }
        // For example, area "BR" produces the base URL followed by "BR.png".
        return "$NAT_FLAG_BASE_URL$area.png"
    }

    /***
     * load method
     */
    fun loadCountryListFromJson(context: Context): List<CountryListResp.CountryData> {
        val gson = Gson()
        val type = object : TypeToken<List<CountryListResp.CountryData>>() {}.type
        // Each nested use block closes its stream, including when parsing throws.
        return context.resources.openRawResource(R.raw.mmb_country_list).use { inputStream ->
            InputStreamReader(inputStream).use { reader ->
                BufferedReader(reader).use { bufferedReader ->
                    gson.fromJson(bufferedReader, type)
                }
            }
        }
    }
}
