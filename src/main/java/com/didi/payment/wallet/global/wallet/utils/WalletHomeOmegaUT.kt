/*
 * Sends analytics events for the wallet sidebar's payment-method list through FinOmegaSDK: what is
 * shown, what is clicked, and why the hint bubble went away. Each method builds a fresh parameter
 * map and sends one event, the enums fix the allowed strings, and no state is kept between calls.
 */
package com.didi.payment.wallet.global.wallet.utils

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.wallet.global.wallet.entity.WalletPageInfo

import org.json.JSONArray
import org.json.JSONObject

object WalletHomeOmegaUT {
    /**
     * The value string, not the enum name, is what gets sent as module_type.
     */
    enum class ModuleType(val value: String) {
        GET_HELP_BTN("get_help_btn"),
        BUBBLE("bubble")
    }
    @JvmStatic
    fun trackPayMethodListPageModuleSW(moduleType: ModuleType) {
        FinOmegaSDK.trackEventV2("fin_gppay_sidebar_payment_method_module_sw", mutableMapOf<String, Any>().apply {
            put("module_type", moduleType.value)
        })
    }
    @JvmStatic
    fun trackPayMethodListPageGetHelpCK() {
        // Same event name as the bubble-close click and the switch click, so only button_name
        // tells them apart.
        FinOmegaSDK.trackEventV2("fin_gppay_sidebar_payment_method_ck", mutableMapOf<String, Any>().apply {
            put("button_name", "get_help")
        })
    }
    @JvmStatic
    fun trackPayMethodListPageBubbleCloseCK() {
        FinOmegaSDK.trackEventV2("fin_gppay_sidebar_payment_method_ck", mutableMapOf<String, Any>().apply {
            put("button_name", "bubble_close")
        })
    }
    enum class BubbleDisappearReason(val value: String) {
        CK_BUBBLE_CLOSE("ck_bubble_close"),
        CK_GET_HELP("ck_get_help"),
        BACK("back"),
        ENTER_NEXT_PAGE("enter_next_page"),
        AUTO_DISAPPEAR("5s_auto_disappear")
    }
    @JvmStatic
    fun trackPayMethodListPageBubbleDisappear(bubbleDisappearReason: BubbleDisappearReason) {
        FinOmegaSDK.trackEventV2("fin_gppay_payment_bubble_disappear_sw", mutableMapOf<String, Any>().apply {
            put("disappear_reason", bubbleDisappearReason.value)
        })
    }
    /**
     *   {
     *                "channel_id": "100",
     *                "channel_name": "Wallet_ Payment methods",
     *                "subtitle_text": "Adiciona"
     *            }
     */
    @JvmStatic
    fun trackSidebarListSw(pageInfo: WalletPageInfo?) {
        val payItemArray = JSONArray()
        // A null pageInfo, section or item list adds nothing, and the event is still sent with
        // pay_list as "[]".
        pageInfo?.payMethodSection?.payMethodItems?.forEach {
            payItemArray.put(JSONObject().apply {
                put("channel_id", it.channelId)
                put("channel_name" , it.title)
                // subtitle_text is added only when desc is non-null and non-empty, so an item
                // whose desc is "" carries just channel_id and channel_name.
                it.desc?.takeIf { o -> o.isNotEmpty() }?.let { i ->
                    put("subtitle_text", it.desc)
                }
            })
        }
        FinOmegaSDK.trackEvent("fin_gppay_sidebar_payment_method_sw", mutableMapOf<String, Any>().apply {
            // The whole array goes out as one JSON string, so two items become "[{...},{...}]"
            // under a single key.
            put("pay_list", payItemArray.toString())
        })
    }
    @JvmStatic
    fun trackSidebarPaymentMethodCk(channelId: Int, subtitleText: String?) {
        FinOmegaSDK.trackEvent("fin_gppay_sidebar_payment_method_ck", mutableMapOf<String, Any>().apply {
            put("channel_id", channelId)
            put("button_name", "switch")
            // A null or empty subtitle leaves the key out instead of sending an empty value.
            subtitleText?.takeIf { it.isNotEmpty() }?.let { put("subtitle_text", it) }
        })
    }
}
