package com.didi.global.fintech.cashier.base.ut

import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didichuxing.omega.sdk.Omega

/**
 * The cashier's tracking: every event carries the product, app and order of the payment under way.
 */
object CashierOmegaSDK {

    /**
     * The event under which unexpected states of a scene (E_SCENE_*) are reported.
     */
    const val EVENT_EXCEPTION = "fin_cashier_exception_ex"

    private var productId: String? = null
    private var appId: String? = null
    private var outTradeId: String? = null
    private var orderId: String? = null

    @JvmStatic
    fun setProductId(productId: String?) {
        this.productId = productId
    }

    @JvmStatic
    fun setPayInfo(appId: String?, outTradeId: String?, orderId: String?) {
        this.appId = appId
        this.outTradeId = outTradeId
        this.orderId = orderId
    }

    @JvmStatic
    fun getAppId(): String? = appId

    @JvmStatic
    fun getOutTradeId(): String? = outTradeId

    @JvmStatic
    fun getOrderId(): String? = orderId

    /**
     * The caller's attrs win over the common ones of the same name.
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventId: String, attrs: Map<String, Any?>? = null) {
        val all = HashMap<String, Any?>()
        productId?.let { all["product_id"] = it }
        appId?.let { all["app_id"] = it }
        outTradeId?.let { all["out_trade_id"] = it }
        orderId?.let { all["order_id"] = it }
        attrs?.let { all.putAll(it) }
        Omega.trackEvent(eventId, all)
    }

    @JvmStatic
    fun trackExceptionEvent(scene: String, msg: String?) {
        CashierLog.e("$scene: $msg")
        trackEvent(EVENT_EXCEPTION, mapOf("scene" to scene, "msg" to msg))
    }

    @JvmStatic
    fun reportCustomException(scene: String, e: Throwable?) =
        trackExceptionEvent(scene, e?.let { "${it.javaClass.name}: ${it.message}" })
}
