/*
 * Reports analytics events for the Nequi signing guide page and signing page through
 * FinOmegaSDK.trackEvent. Most methods pair a fixed event name with a new map that holds their one
 * argument under one key. The custom-click method instead forwards the caller's map, and the
 * page-type method sends no map.
 */
package com.didi.payment.nequi.utils

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK

object NequiOmegaUT {

    //绑卡流程导航页 曝光
    fun trackGuidePageSw(source: String) {
        // A new map is built on each call, so nothing carries over between events.
        val map = mutableMapOf<String, Any>()
        map["source"] = source
        FinOmegaSDK.trackEvent("fin_nequi_signing_guide_page_sw", map)
    }

    //绑卡流程导航页 点击
    fun trackGuidePageCk(buttonName: String) {
        val map = mutableMapOf<String, Any>()
        map["button_name"] = buttonName
        FinOmegaSDK.trackEvent("fin_nequi_signing_guide_page_ck", map)
    }

    //绑卡流程导航页 切换“前后摄”按钮 点击
    fun trackGuidePageSwitchBt(state: String) {
        val map = mutableMapOf<String, Any>()
        map["state"] = state
        FinOmegaSDK.trackEvent("fin_nequi_signing_guide_page_switch_frontorback_bt", map)
    }

    //签约页 曝光
    fun trackSignPageSw(source: String) {
        val map = mutableMapOf<String, Any>()
        map["source"] = source
        FinOmegaSDK.trackEvent("fin_niqui_signing_page_sw", map)
    }

    //签约页 点击
    fun trackSignPageCk(buttonName: String) {
        val map = mutableMapOf<String, Any>()
        map["button_name"] = buttonName
        FinOmegaSDK.trackEvent("fin_niqui_signing_page_ck", map)
    }

    //签约页 点击（自定义参数）
    fun trackSignOkCk(params: Map<String, Any?>) {
        // Uses the same event name as trackSignPageCk, so both report as one event with different
        // parameters; the caller supplies every key.
        FinOmegaSDK.trackEvent("fin_niqui_signing_page_ck", params)
    }

    //签约页 类型
    fun trackSignPageTyp() {
        FinOmegaSDK.trackEvent("fin_niqui_signing_page_typ")
    }
}
