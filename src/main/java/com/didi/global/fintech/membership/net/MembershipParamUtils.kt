/*
 * Builds the common parameter map sent with membership HTTP requests, reading device, app,
 * location and account values mostly from Membership.getMmbConfig() and putting empty strings in
 * place of nulls. Order matters: "sig" is computed from the map as it stands at that point, so
 * only the keys added before it feed the signature. Values from the host's common params are
 * merged last and never replace a key already set.
 */
package com.didi.global.fintech.membership.net

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.constant.MmbParam
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.membership.utils.SDKUtil
import com.didi.global.fintech.membership.utils.UiUtils
import com.didi.sdk.util.MD5
import com.didichuxing.omega.sdk.Omega

/**
 * @ClassPath com.didi.global.fintech.membership.net.MembershipParamUtils
 */
object MembershipParamUtils {
    /**
     * A var, unlike the other two, and it is compared when picking maptype.
     */
    @JvmField
    var gmapMapType = "gmap"
    @JvmField
    val wgs84MapType = "wgs84"
    @JvmField
    val sosoMapType = "soso"

    fun getHttpBaseParams(context: Context): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        val country = Membership.getMmbConfig().locCountry ?: ""
        val suuid = Membership.getMmbConfig().sUUID ?: ""
        params["vcode"] = Membership.getMmbConfig().getVersionCode()
        params["dviceid"] = Membership.getMmbConfig().deviceId ?: ""
        params["appversion"] = Membership.getMmbConfig().getVersionName(context) ?: ""
        params["model"] = Build.MODEL ?: ""
        params["os"] = Build.VERSION.RELEASE ?: ""
        params["imei"] = Membership.getMmbConfig().imei ?: ""
        params["suuid"] = suuid
        params["channel"] = Membership.getMmbConfig().getChannel(context) ?: ""
        // datatype is 2 on the driver client and 1 otherwise.
        params["datatype"] = if (MmbAppUtils.isDriverClient()) 2 else 1
        suuid.apply {
            // "cancel" is "test" followed by the lowercased MD5 of suuid joined with
            // MmbParam.SIGN_KEY.
            params["cancel"] = "test" + MD5.toMD5(this + MmbParam.SIGN_KEY).lowercase()
        }
        val mapType = Membership.getMmbConfig().getMapTypeString(context)
        // Example: "gmap" or "wgs84" both send "wgs84"; any other value, including null, sends
        // "soso".
        if (wgs84MapType == mapType || gmapMapType == mapType) {
            params["maptype"] = wgs84MapType
        } else {
            params["maptype"] = sosoMapType
        }
        // Signed over vcode through maptype only; moving a put above or below this line changes
        // what the signature covers.
        params["sig"] = Membership.getMmbConfig().generateSignature(params) ?: ""
        // A null or empty token is sent as "0".
        params["token"] = Membership.getMmbConfig().token
            .let { if (TextUtils.isEmpty(it)) "0" else it!! }
        params["pixels"] = UiUtils.getScreenPixes(context) ?: ""
        params["mac"] = Membership.getMmbConfig().macSerialNo ?: ""
        params["cpu"] = Membership.getMmbConfig().cpuSerialNo ?: ""
        params["android_id"] = Membership.getMmbConfig().androidID ?: ""
        params["networkType"] = Membership.getMmbConfig().networkType ?: ""
        params["uuid"] = Membership.getMmbConfig().uUID ?: ""
        params["time"] = System.currentTimeMillis().toString()
        params["lang"] = Membership.getMmbConfig().lang ?: ""
        val location: Pair<Double, Double>? =
            Membership.getMmbConfig().getDidiLocation(context)
        // lat and lng fall back to "" independently when the location or that coordinate is null.
        params["lat"] = location?.let { it.first?.toString() } ?: ""
        params["lng"] = location?.let { it.second?.toString() } ?: ""
        val cityId = Membership.getMmbConfig().cityId
        // A "-1" city id leaves out city_id entirely, while location_cityid below is still set
        // from the same value.
        if ("-1" != cityId) {
            params["city_id"] = cityId ?: ""
        }
        params["country"] = country
        params["trip_cityid"] = ""
        params["currency"] = Membership.getMmbConfig().currency ?: ""
        Membership.getMmbConfig().phone?.let { params["phone"] = it }
        params["location_country"] = country
        params["biz_type"] = Membership.getMmbConfig().bizType ?: ""
        params["terminal_id"] = Membership.getMmbConfig().terminalId ?: ""
        params["platform_type"] = Membership.getMmbConfig().platformType ?: ""
        params["origin_id"] = Membership.getMmbConfig().originId ?: ""
        params["utc_offset"] = Membership.getMmbConfig().timeZoneUtcOffset ?: ""
        params["location_cityid"] = Membership.getMmbConfig().cityId ?: ""
        params["fintech_token"] = Membership.token
        params["verifySdkVersion"] = "2.4"
        params["source"] = Membership.source ?: ""
        params["bizLine"] = Membership.bizLine
        params["oid"] = Omega.getOmegaId()
        params["product_id"] = ""
        params["hermesSdkVersion"] = SDKUtil.getSDKVersion(context)


        // Existing keys win: a common param named "lang", for example, is ignored because lang is
        // already set.
        Membership.getMmbConfig().getCommonParam(context)?.let {
            for ((key, value) in it) {
                if (!params.containsKey(key)) {
                    params[key] = value
                }
            }
        }

        return params
    }

    /**
     * Same map, built with the application context.
     */
    fun getHttpBaseParams(): MutableMap<String, Any> {
        return getHttpBaseParams(Membership.getApplicationContext())
    }
}
