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

    override fun getMacSerialNo(): String? {
        return SystemUtil.getMacSerialno()
    }

    override fun generateSignature(params: Map<String, Any>): String? {
        return SecurityUtil.generateSignature(params)
    }

    override fun getLastKnownLocation(context: Context): Pair<Double, Double>? {
        return getDidiLocation(context)
    }

    override fun getLang(): String? {
        return WalletCommonParamsUtil.getLang(ApplicationContextProvider.getContext())
    }

    override fun getSUUID(): String? {
        return SecurityUtil.getSUUID()
    }

    /**
     * 获取通用参数
     */
    override fun getCommonParam(context: Context): HashMap<String, Any>? {
        return null
    }

    override fun getImei(): String? {
        return SystemUtil.getIMEI()
    }

    override fun getPlatformType(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "platform_type")?.toString();
    }

    override fun getCpuSerialNo(): String? {
        return stripNonPrintable(SystemUtil.getCPUSerialno())
    }

    /**
     * 过滤不需要的字符
     */
    fun stripNonPrintable(cpuSerialNo: String?): String {
        if (TextUtils.isEmpty(cpuSerialNo))
            return ""

        val arrChar = cpuSerialNo!!.toCharArray()
        var length = 0
        val sb = CharArray(arrChar.size)
        for (c in arrChar) {
            if (c > '\u001f' && c < '\u007f') {
                sb[length] = c
                length++
            }
        }
        return sb.concatToString(0, length)
    }

    /**
     * 获取定位数据
     */
    override fun getDidiLocation(context: Context): Pair<Double, Double>? {
        var location = Pair(0.0, 0.0)
        try {
            location = Pair(WalletCommonParamsUtil.getLat(context).toDouble(), location.second)
        } catch (e: Throwable) {
        }
        try {
            location = Pair(location.first, WalletCommonParamsUtil.getLng(context).toDouble())
        } catch (e: Throwable) {
        }
        return location
    }

    override fun getPhone(): String? {
        return WalletCommonParamsUtil.getPhone(ApplicationContextProvider.getContext())
    }

    override fun getCurrency(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "currency")?.toString();
    }

    override fun getMapTypeString(context: Context): String? {
        return WalletCommonParamsUtil.getAllParams(context)["maptype"]?.toString()
    }

    override fun getNetworkType(): String? {
        return SystemUtil.getNetworkType()
    }

    override fun getDeviceId(): String? {
        return SecurityUtil.getDeviceId()
    }

    override fun getVersionName(context: Context): String? {
        return SystemUtil.getVersionName(context)
    }

    override fun startLogin(context: Context) {
        PayBaseParamUtil.doLogin(context)
    }

    override fun getOriginId(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "origin_id")?.toString();
    }

    override fun getCityId(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "city_id")?.toString();
    }

    override fun getBizType(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "biz_type")?.toString();
    }

    override fun getUUID(): String? {
        return SecurityUtil.getUUID()
    }

    override fun getUid(): String? {
        return WalletCommonParamsUtil.getUID(ApplicationContextProvider.getContext())
    }

    override fun getVersionCode(): Int {
        return SystemUtil.getVersionCode()
    }

    override fun getLocCountry(): String? {
        return WalletCommonParamsUtil.getCountry(ApplicationContextProvider.getContext())
    }

    override fun getTimeZoneUtcOffset(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "utc_offset")?.toString();
    }

    override fun getTerminalId(): String? {
        return WalletCommonParamsUtil.
            getCommonParam(ApplicationContextProvider.getContext(),
                "terminal_id")?.toString();
    }

    override fun getToken(): String? {
        return WalletCommonParamsUtil.getToken(ApplicationContextProvider.getContext())
    }

    override fun getAndroidID(): String? {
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

    override fun getWebViewListener(): IWebViewListener {
        return object : IWebViewListener{
            override fun startWebContainer(context: Context?, url: String?, title: String?) {
                if (url != null) {
                    WebBrowserUtil.startInternalWebActivity(context, url, "")
                }
            }
        }
    }

    override fun isDebugMode(): Boolean {
        return true
    }

    /**
     * 风控所需参数
     */
    fun getRiskParam(context: Context): HashMap<String, Any?>? {
        val map = HashMap<String, Any?>()
        val a3 = if (PayBaseParamUtil.getStringParam(context, "a3") != null) {
            PayBaseParamUtil.getStringParam(context, "a3")
        } else {
            SystemUtil.getIMEI()
        }
        val ip = SystemUtil.getIPAddress(context)
        val countryCode = WalletCommonParamsUtil.getCountry(ApplicationContextProvider.getContext())
        val phoneImsi = SystemUtil.getIMSI()
        val networkType = SystemUtil.getNetworkType()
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
