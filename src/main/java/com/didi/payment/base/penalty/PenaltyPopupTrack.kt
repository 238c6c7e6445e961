package com.didi.payment.base.penalty

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK

/** Tracking of the penalty section popup (the "continue with the next restriction" drawer). */
object PenaltyPopupTrack {

    fun trackSectionPopupSW(params: Map<String, Any>) {
        FinOmegaSDK.trackEventV2("fin_penalty_section_popup_sw", params)
    }

    fun trackSectionPopupCK(params: Map<String, Any>) {
        FinOmegaSDK.trackEventV2("fin_penalty_section_popup_ck", params)
    }
}
