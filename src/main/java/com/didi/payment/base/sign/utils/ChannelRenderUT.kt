/*
 * Builds tracking parameter maps for the signing and guide pages and passes each one to
 * FinOmegaSDK under a fixed event name. Every method builds a fresh map, so calls share no state.
 * The guide events also carry the source ID, and the no-password guide events go through
 * trackEventV2 rather than trackEvent.
 */
package com.didi.payment.base.sign.utils

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK

/**
 * desc: 渠道与引导等曝光相关埋点
 */
object ChannelRenderUT {
    fun traceSignErrorSW(channelId: Int) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
        )
        FinOmegaSDK.trackEvent("fin_signing_error_sw", params)
    }

    /**
     * @param channelId: 签约渠道
     */
    fun traceSignRenderSW(channelId: Int, sourceFrom: String) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "source" to sourceFrom,
        )
        FinOmegaSDK.trackEvent("fin_signing_sw", params)
    }

    /**
     * @param extAttrs: 附加的埋点参数
     */
    fun traceSignRenderCK(channelId: Int, btnName: String, extAttrs: Map<String, Any>? = null) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "button_name" to btnName,
        )
        extAttrs?.let {
            // Extra attributes are added after the fixed keys, so an entry named channel_id or
            // button_name replaces the fixed value.
            params.putAll(extAttrs)
        }
        FinOmegaSDK.trackEvent("fin_signing_ck", params)
    }

    /**
     * WxPayGuideFragment calls this when it renders, and calls trackGuideCK when the confirm
     * button is tapped.
     */
    fun trackGuideSW(channelId: Int, sourceId: Int) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "source_id" to sourceId,
        )
        FinOmegaSDK.trackEvent("fin_gppay_pay_guide_sw", params)
    }

    fun trackGuideCK(channelId: Int, sourceId: Int, btnName: String) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "source_id" to sourceId,
            "button_name" to btnName,
        )
        FinOmegaSDK.trackEvent("fin_gppay_pay_guide_ck", params)
    }

    fun trackNoPwdPaySignGuideSW(channelId: Int, sourceId: Int, sourcePageName: String) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "source_id" to sourceId,
            "source_page_name" to sourcePageName
        )
        // Unlike the other events, this one also carries the source page name.
        FinOmegaSDK.trackEventV2("fin_sofi_no_pwd_pay_sign_guide_page_sw", params)
    }

    fun trackNoPwdPaySignGuideCK(channelId: Int, sourceId: Int, sourcePageName: String, buttonName: String) {
        val params = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "source_id" to sourceId,
            "source_page_name" to sourcePageName,
            "button_name" to buttonName
        )
        FinOmegaSDK.trackEventV2("fin_sofi_no_pwd_pay_sign_guide_page_ck", params)
    }
}
