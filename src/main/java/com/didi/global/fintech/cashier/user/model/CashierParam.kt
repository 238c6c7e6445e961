package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

/**
 * What a business line hands to the cashier for one payment: the order, the merchant's signed
 * content, the methods selected before and the tracking attributes of the caller.
 * Serializable, so it travels in Intent extras; every field must stay Serializable.
 */
class CashierParam : Serializable {

    var outTradeId: String? = null

    var productId: String? = null

    var appId: String? = null

    var sign: String? = null

    var signType: String? = null

    var bizContent: String? = null

    var bizDeviceInfo: String? = null

    /**
     * null opens the cashier page; a scene runs that flow without it.
     */
    var payScene: CashierPayScene? = null

    /**
     * Methods the user chose before, sent with the first request of the cashier.
     */
    var selectedItemsV2: ArrayList<GPayMethodItemV2>? = null

    /**
     * Only false hides the loading of a UI-less flow.
     */
    var showLoading: Boolean? = null

    var useSodaRandomVerify: Boolean = false

    /**
     * Tracking attributes of the caller, added to the cashier's own events.
     */
    val omegaAttrs: HashMap<String, Any?> = HashMap()

    fun getOmegaAttr(key: String): String? = omegaAttrs[key]?.toString()

    companion object {
        @JvmStatic
        fun build(outTradeId: String): CashierParam = CashierParam().also { it.outTradeId = outTradeId }
    }
}
