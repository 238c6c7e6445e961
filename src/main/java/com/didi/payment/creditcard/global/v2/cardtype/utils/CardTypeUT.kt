/*
 * Sends analytics events for the card-type screen, one for the page view and one for a type
 * selection, each tagged with the page mode and resource id.
 */
package com.didi.payment.creditcard.global.v2.cardtype.utils

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.creditcard.global.model.SignCardParam

object CardTypeUT {

    fun trackPageCK(signParam: SignCardParam?) {
        // Without a SignCardParam no event is sent.
        signParam ?: return
        val params = mutableMapOf<String, Any>()
        if (signParam.isUpdateCard) {
            params.put("page_type", "card_update")
        } else {
            params.put("page_type", "binding_card")
        }
        params.put("resource_id", signParam.resourceId)
        params.put("card_type", getCardType(signParam.bankCardType))
        FinOmegaSDK.trackEventV2("fin_gppay_add_pmmethod_card_type_ck", params)
    }

    fun trackPageSW(signParam: SignCardParam?) {
        signParam ?: return
        val params = mutableMapOf<String, Any>()
        if (signParam.isUpdateCard) {
            params.put("page_type", "card_update")
        } else {
            params.put("page_type", "binding_card")
        }
        params.put("resource_id", signParam.resourceId)
        FinOmegaSDK.trackEventV2("fin_gppay_add_pmmethod_card_type_sw", params)
    }
}

/**
 * Turns a card type code into its event label: "3" gives credit_card, "2" gives debit_card, and
 * null or any other value gives unknown_card.
 */
fun getCardType(cardType: String?): String {
    return when(cardType) {
        "3" -> "credit_card"
        "2" -> "debit_card"
        else -> "unknown_card"
    }
}
