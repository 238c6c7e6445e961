package com.didi.membershiplogin.membership_user

import android.content.Context
import android.util.Pair

/**
 * Values and callbacks the host supplies to this module. Identity and device fields are all
 * nullable, so readers must handle null for each one.
 */
interface MmbInitConfig {

    val isDebugMode: Boolean

    val token: String?// token
    val uUID: String?// uuid
    val sUUID: String?// sUUID
    val phone: String?// phone
    val uid: String?// uid
    val cityId: String?// cityId
    val originId: String?// sourceId

    val webViewListener: IWebViewListener

    val deviceId: String? // 设备id
    val bizType: String? // 业务类型
    val lang: String? // 语言编码
    val terminalId: String?
    val cpuSerialNo: String?
    val androidID: String?
    val macSerialNo: String?
    val networkType: String?
    val imei: String?
    val locCountry: String?
    val currency: String? //售卖币种
    val timeZoneUtcOffset: String? // 时区

    fun isLogin(context: Context): Boolean

    /**
     * Takes a Context rather than an Activity, so implementations cannot assume they have an
     * Activity to launch from.
     */
    fun startLogin(context: Context)

    fun getVersionName(context: Context): String?

    fun getVersionCode(): Int

    fun getChannel(context: Context): String?

    fun getCommonParam(context: Context): HashMap<String, Any>?

    /**
     * API签名
     */
    fun generateSignature(params: Map<String, Any>): String?

    fun getMapTypeString(context: Context): String?

    /**
     * 当前平台 app
     */
    val platformType: String?

    /**
     * 获取定位sdk 经纬度
     * @param context
     * @return first-lat second-lng
     */
    fun getDidiLocation(context: Context): Pair<Double, Double>?

    /**
     * 获取 gps 和 network 最近一次经纬度
     * @param context
     * @return first-lat second-lng
     */
    fun getLastKnownLocation(context: Context): Pair<Double, Double>?
}
