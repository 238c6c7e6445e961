/*
 * Sends the add-card form's tracking events through FinOmegaSDK, each as an event id plus
 * attributes taken from the call's arguments. Input and popup events pass their few values
 * straight through. The two sign-fail drawer events share one attribute map that failAttrs builds
 * from the sign result and the sign request, and the click event adds its button name. Every
 * function except bindCardInputTrace is @JvmStatic, so Java reaches that one through Companion.
 */
package com.didi.payment.creditcard.global.v2.utils

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.model.bean.SignCardResult

/**
 * Tracking events of the add-card form (V2): field input, tip drawers and the sign-fail drawer.
 */
class CreditCardOmegaUtil {

    companion object {

        /** field: date, cvv, cpf, cardholder_name. */
        @JvmStatic
        fun trackInputType(field: String) {
            FinOmegaSDK.trackEvent("fin_gppay_add_card_input_bt", "input_type", field)
        }

        /** inputType: "2" expiry date, "3" safe code; hasInput whether the field held text. */
        fun bindCardInputTrace(inputType: String, hasInput: Boolean) {
            // has_input is sent as 1 or 0, not as a boolean.
            FinOmegaSDK.trackEvent(
                "fin_gppay_add_card_input_trace_bt",
                mapOf("input_type" to inputType, "has_input" to if (hasInput) 1 else 0)
            )
        }

        @JvmStatic
        fun trackAddCardPopupSW(popupType: String) {
            FinOmegaSDK.trackEvent("fin_gppay_add_card_popup_sw", "popup_type", popupType)
        }

        @JvmStatic
        fun trackAddCardPopupCK(popupType: String, buttonName: String?) {
            FinOmegaSDK.trackEvent(
                "fin_gppay_add_card_popup_ck",
                mapOf("popup_type" to popupType, "button_name" to buttonName)
            )
        }

        @JvmStatic
        fun trackFailDlgSW(signResult: SignCardResult?, signParam: SignCardParam?) {
            FinOmegaSDK.trackEvent("fin_gppay_add_card_fail_popup_sw", failAttrs(signResult, signParam))
        }

        @JvmStatic
        fun trackFailDlgCK(buttonName: String, signResult: SignCardResult?, signParam: SignCardParam?) {
            // failAttrs builds a new map on each call, so adding button_name here leaves the show
            // event's attributes untouched.
            val attrs = failAttrs(signResult, signParam)
            attrs["button_name"] = buttonName
            FinOmegaSDK.trackEvent("fin_gppay_add_card_fail_popup_ck", attrs)
        }

        /**
         * page_type is card_update only when isUpdateCard is true; a null signParam or false gives
         * binding_card, and a null signResult sends a null error code and message.
         */
        private fun failAttrs(signResult: SignCardResult?, signParam: SignCardParam?): MutableMap<String, Any?> =
            mutableMapOf(
                "error_code" to signResult?.errNo,
                "error_msg" to signResult?.errMsg,
                "resource_id" to signParam?.resourceId,
                "page_type" to if (signParam?.isUpdateCard == true) "card_update" else "binding_card"
            )
    }
}
