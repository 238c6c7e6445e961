/*
 * Holds the wallet popup style names and the reach-component tracking. Callers first build a base
 * parameter map from the popup data. They then pass that map, with the popup style, to the show or
 * click tracker. Both trackers send an event only for the red-envelope style or either unified
 * coupon style, and do nothing for any other style.
 */
package com.didi.payment.base.clip

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp

class WalletSkuPopupManager {
    companion object {
        // 红包弹窗
        const val DIALOG_RED_ENVELOPE_STYLE = "RED_ENVELOPE_STYLE"
        // 统一样式弹窗（native / web）
        const val DIALOG_COUPON_STYLE_NATIVE = "DIALOG_COUPON_STYLE_NATIVE"
        const val DIALOG_COUPON_STYLE_WEB = "DIALOG_COUPON_STYLE_WEB"

        // CLIP消息样式
        const val CLIP_BROAD_STYLE = "CLIP_BROAD_STYLE"
        const val CLIP_BROAD_SINGLE_STYLE = "CLIP_BROAD_SINGLE_STYLE"
        const val CLIP_BROAD_CANCEL_STYLE = "CLIP_BROAD_CANCEL_STYLE"

        const val EVENT_REACH_COMPONENT_SW = "fin_wallet_popup_reach_component_sw"
        const val EVENT_REACH_COMPONENT_CK = "fin_wallet_popup_reach_component_ck"

        @JvmStatic
        fun buildReachBaseParams(bizData: WalletPopUpWindowResp.NewPopUpDataInfo?): Map<String, Any?> {
            // A linked map keeps the four keys in insertion order. A null bizData still yields all
            // four keys, each with a null value.
            val params = linkedMapOf<String, Any?>()
            params["reach_type"] = bizData?.category
            params["reach_name"] = bizData?.name
            params["from_id"] = bizData?.fromId
            params["reach_id"] = bizData?.popUpId
            return params
        }

        fun isUnifiedStyle(style: String?): Boolean {
            return style == DIALOG_COUPON_STYLE_NATIVE || style == DIALOG_COUPON_STYLE_WEB
        }

        fun shouldTrackReachComponent(style: String?): Boolean {
            return style == DIALOG_RED_ENVELOPE_STYLE || isUnifiedStyle(style)
        }

        @JvmStatic
        fun trackReachComponentCk(style: String?, params: Map<String, Any>, buttonName: String) {
            if (!shouldTrackReachComponent(style)) return
            // The map is copied, so adding button_name leaves the caller's map unchanged and a
            // shared base map can be reused.
            val ckParams = params.toMutableMap()
            ckParams["button_name"] = buttonName
            FinOmegaSDK.trackEventV2(EVENT_REACH_COMPONENT_CK, ckParams)
        }

        @JvmStatic
        fun trackReachComponentSw(style: String?, params: Map<String, Any>) {
            if (!shouldTrackReachComponent(style)) return
            FinOmegaSDK.trackEventV2(EVENT_REACH_COMPONENT_SW, params.toMutableMap())
        }
    }
}
