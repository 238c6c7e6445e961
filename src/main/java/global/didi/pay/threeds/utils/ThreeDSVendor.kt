/*
 * Compares vendor strings with fixed channel names. isMasterCard3DS and isCommon3DS both test the
 * same smartinterface value, while isCyberSource accepts only a non-null string.
 */
package global.didi.pay.threeds.utils

/**
 * 渠道枚举
 */
object ThreeDSVendor {

    /**
     * 界面方公共3DS
     */
    private const val VENDOR_SMART_INTERFACE = "smartinterface"

    /**
     *  Cybersource
     */
    private const val VENDOR_CYBERSOURCE = "cybersource"

    @JvmStatic
    fun isMasterCard3DS(vendor: String?): Boolean {
        return VENDOR_SMART_INTERFACE == vendor
    }

    @JvmStatic
    fun isCyberSource(vendor: String): Boolean {
        return VENDOR_CYBERSOURCE == vendor
    }

    /**
     * 界面方提供的通用3ds
     */
    @JvmStatic
    fun isCommon3DS(vendor: String?): Boolean {
        return VENDOR_SMART_INTERFACE == vendor
    }
}
