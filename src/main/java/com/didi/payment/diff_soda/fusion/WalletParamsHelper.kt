/*
 * Builds the shared query parameters for wallet H5 pages and appends them to URLs.
 * buildCommonParams reads the map from WalletCommonParamsUtil, resolves one country with
 * resolveCountry and copies it into every country-named key. addH5CommonParams then appends each
 * non-null entry the URL does not already carry.
 */
package com.didi.payment.diff_soda.fusion

import android.content.Context
import android.net.Uri

import com.didi.payment.base.utils.WalletCommonParamsUtil

object WalletParamsHelper {

    /**
     * Returns the first non-empty value of location_country, then trip_country, else "MX"; a value
     * that is not a String counts as absent. Example: location_country "" and trip_country "CO"
     * gives "CO".
     */
    fun resolveCountry(params: Map<String, Any>): String {
        val location = params["location_country"] as? String
        val tripCountry = params["trip_country"] as? String
        return location?.ifEmpty { null }
            ?: tripCountry?.ifEmpty { null }
            ?: "MX"
    }

    /**
     * 拼接 H5 URL 公共参数：
     * - 只补缺失参数
     * - URL 已有同名参数时不覆盖
     */
    fun addH5CommonParams(url: String?, context: Context): String {
        // Null or blank input is returned unchanged (null becomes an empty string), and no
        // parameters are added.
        if (url.isNullOrBlank()) return url ?: ""
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        buildCommonParams(context).forEach { (key, value) ->
            if (value == null) return@forEach
            val existing = uri.getQueryParameter(key)
            // Lookups use the incoming uri, not the builder. An existing empty value counts as
            // missing, so a second pair with the same key is appended.
            if (existing.isNullOrEmpty()) {
                builder.appendQueryParameter(key, value.toString())
            }
        }
        return builder.build().toString()    }

    fun buildCommonParams(context: Context): Map<String, Any?> {
        val allParams = WalletCommonParamsUtil.getAllParams(context)
        // An empty source map gives an empty result, so addH5CommonParams only rebuilds the URL.
        if (allParams.isEmpty()) return hashMapOf()

        // Every country-named key below gets this one value, so they agree even when the source's
        // location and trip countries differ.
        val country = resolveCountry(allParams)

        // Values are copied as they are and may be null. trip_cityid reads the source key
        // trip_city_id, and h5_cityid and city both reuse location_cityid.
        return hashMapOf<String, Any?>(
            "lang" to allParams["lang"],
            "locale" to allParams["locale"],
            "utc_offset" to allParams["utc_offset"],
            "origin_id" to allParams["origin_id"],
            "terminal_id" to allParams["terminal_id"],
            "platform_type" to allParams["platform_type"],
            "maptype" to allParams["maptype"],
            "trip_type" to allParams["trip_type"],
            "appID" to allParams["appID"],
            "user_role" to allParams["user_role"],
            "aid" to allParams["aid"],
            "frid" to allParams["frid"],
            "token" to allParams["token"],
            "TripCountry" to country,
            "country" to country,
            "trip_country" to country,
            "trip_cityid" to allParams["trip_city_id"],
            "location_country" to country,
            "location_cityid" to allParams["location_cityid"],
            "h5_country" to country,
            "h5_cityid" to allParams["location_cityid"],
            "city" to allParams["location_cityid"],
            "trip_country" to country,
            "trip_cityid" to allParams["trip_city_id"],
            "lat" to allParams["lat"],
            "lng" to allParams["lng"],
            "appversion" to allParams["appversion"],
            "os" to allParams["os"],
            "vcode" to allParams["vcode"],
        ).also {
            println("WalletParamsHelper LOCATION_COUNTRY = ${allParams["location_country"]}")
            println("WalletParamsHelper TRIP_COUNTRY = ${allParams["trip_country"]}")
            println("WalletParamsHelper location = $country")
        }
    }



}
