/*
 * Supplies the membership SDK's MmbInitConfig by handing each device, security, session and locale
 * value to SystemUtil, SecurityUtil, WalletCommonParamsUtil or PayBaseParamUtil. The class holds
 * no state, so each property access reads the value again. Many properties read one key from
 * WalletCommonParamsUtil.getCommonParam with the application context. Login, login checks and web
 * page launches are passed to PayBaseParamUtil and WebBrowserUtil. getRiskParam is an extra public
 * method outside the interface that builds a map of device and network values.
 */
package com.didi.payment.diff_soda

import android.content.Context
import android.text.TextUtils
import android.util.Pair

import com.didi.membershiplogin.membership_user.IWebViewListener
import com.didi.membershiplogin.membership_user.MmbInitConfig
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.sdk.security.SecurityUtil
import com.didi.sdk.util.SystemUtil
import com.didi.payment.base.web.WebBrowserUtil

class SodaMmbInitConfig : MmbInitConfig {

    override val macSerialNo: String? get() {
        return SystemUtil.getMacSerialno()
    }

    override fun generateSignature(params: Map<String, Any>): String? {
        return SecurityUtil.generateSignature(params)
    }

    /**
     * Returns exactly what getDidiLocation returns, so the 0.0 fallback there applies here too.
     */
    override fun getLastKnownLocation(context: Context): Pair<Double, Double>? {
        return getDidiLocation(context)
    }

    override val lang: String? get() {
        return WalletCommonParamsUtil.getLang(ApplicationContextProvider.getContext())
    }

    override val sUUID: String? get() {
        return SecurityUtil.getSUUID()
    }

    /**
     * 获取通用参数
     */
    override fun getCommonParam(context: Context): HashMap<String, Any>? {
        return null
    }

    override val imei: String? get() {
        return SystemUtil.getIMEI()
    }

    override val platformType: String? get() {
        // The safe call gives null, not the text "null", when the key is missing; the other
        // getCommonParam properties work the same way.
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "platform_type")?.toString();
    }

    override val cpuSerialNo: String? get() {
        // stripNonPrintable never returns null, so this property is "" rather than null when no
        // serial number is available.
        return stripNonPrintable(SystemUtil.getCPUSerialno())
    }

    /**
     * 过滤不需要的字符
     */
    fun stripNonPrintable(cpuSerialNo: String?): String {
        // Both null and "" return "", which also makes the !! on the next use unable to fail.
        if (TextUtils.isEmpty(cpuSerialNo))
            return ""

        val arrChar = cpuSerialNo!!.toCharArray()
        var length = 0
        // Buffer is sized to the whole input because at most every character is kept; length
        // counts how many were.
        val sb = CharArray(arrChar.size)
        for (c in arrChar) {
            if (c > '\u001f' && c < '\u007f') {
                sb[length] = c
                length++
            }
        }
        // Copies only the first length slots, so unused buffer space is never returned.
        return sb.concatToString(0, length)
    }

    /**
     * 获取定位数据
     */
    override fun getDidiLocation(context: Context): Pair<Double, Double>? {
        // Starts at (0.0, 0.0) and never returns null; android.util.Pair is immutable, so each
        // step builds a new pair that keeps the other coordinate.
        var location = Pair(0.0, 0.0)
        try {
            // Latitude and longitude are read in separate try blocks, so one failing leaves only
            // that coordinate at 0.0; a bad latitude with longitude "116.4" gives (0.0, 116.4).
            location = Pair(WalletCommonParamsUtil.getLat(context).toDouble(), location.second)
        } catch (e: Throwable) {
        }
        try {
            location = Pair(location.first, WalletCommonParamsUtil.getLng(context).toDouble())
        } catch (e: Throwable) {
        }
        return location
    }

    override val phone: String? get() {
        return WalletCommonParamsUtil.getPhone(ApplicationContextProvider.getContext())
    }

    override val currency: String? get() {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "currency")?.toString();
    }

    override fun getMapTypeString(context: Context): String? {
        // Reads "maptype" from the full parameter map; the result is null when the key is absent.
        return WalletCommonParamsUtil.getAllParams(context)["maptype"]?.toString()
    }

    override val networkType: String? get() {
        return SystemUtil.getNetworkType()
    }

    override val deviceId: String? get() {
        return SecurityUtil.getDeviceId()
    }

    override fun getVersionName(context: Context): String? {
        return SystemUtil.getVersionName(context)
    }

    override fun startLogin(context: Context) {
        PayBaseParamUtil.doLogin(context)
    }

    override val originId: String? get() {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "origin_id")?.toString();
    }

    override val cityId: String? get() {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "city_id")?.toString();
    }

    override val bizType: String? get() {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "biz_type")?.toString();
    }

    override val uUID: String? get() {
        return SecurityUtil.getUUID()
    }

    override val uid: String? get() {
        return WalletCommonParamsUtil.getUID(ApplicationContextProvider.getContext())
    }

    override fun getVersionCode(): Int {
        return SystemUtil.getVersionCode()
    }

    override val locCountry: String? get() {
        return WalletCommonParamsUtil.getCountry(ApplicationContextProvider.getContext())
    }

    override val timeZoneUtcOffset: String? get() {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "utc_offset")?.toString();
    }

    override val terminalId: String? get() {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "terminal_id")?.toString();
    }

    override val token: String? get() {
        return WalletCommonParamsUtil.getToken(ApplicationContextProvider.getContext())
    }

    override val androidID: String? get() {
        return SystemUtil.getAndroidID()
    }

    override fun getChannel(context: Context): String? {
        return SystemUtil.getChannelId()
    }

    /**
     * 服务费判断登录接口
     */
    override fun isLogin(context: Context): Boolean {
        return PayBaseParamUtil.isLogin(context)
    }

    override val webViewListener: IWebViewListener get() {
        // Each access creates a new listener object.
        return object : IWebViewListener{
            override fun startWebContainer(context: Context?, url: String?, title: String?) {
                // A null url does nothing; the title is not passed on, and an empty string goes in
                // its place.
                if (url != null) {
                    WebBrowserUtil.startInternalWebActivity(context, url, "")
                }
            }
        }
    }

    override val isDebugMode: Boolean get() {
        return true
    }

    /**
     * 风控所需参数
     */
    fun getRiskParam(context: Context): HashMap<String, Any?>? {
        val map = HashMap<String, Any?>()
        // Uses the stored "a3" value unless it is null, and only then falls back to the IMEI; an
        // empty stored string still counts as present.
        val a3 = if (PayBaseParamUtil.getStringParam(context, "a3") != null) {
            PayBaseParamUtil.getStringParam(context, "a3")
        } else {
            SystemUtil.getIMEI()
        }
        val ip = SystemUtil.getIPAddress(context)
        val countryCode = WalletCommonParamsUtil.getCountry(ApplicationContextProvider.getContext())
        val phoneImsi = SystemUtil.getIMSI()
        val networkType = SystemUtil.getNetworkType()
        // The map allows null values, so a missing idfa is stored as a null entry rather than
        // being left out.
        map["idfa"] = PayBaseParamUtil.getStringParam(context, "idfa")
        map["a3"] = a3
        map["country"] = countryCode
        map["ip"] = ip
        map["phone_imsi"] = phoneImsi
        map["network_type"] = networkType
        map["wifi_mac"] = ""
        return map;
    }

}
