/*
 * Holds mutable state shared across one card-signing flow: a force-update flag, a 3DS CYBS
 * response, extra sign params and the card type.
 */
package com.didi.payment.creditcard.global.v2.data

import com.didi.payment.creditcard.global.model.bean.SignCardParamsExt

import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse

/**
 * 签约流程的缓存数据，可通过 [clear] 重置
 */
class SignFlowCacheData(
    var forceUpdateFlag: Boolean = false,
    var cybsResponse: ThreedsCybsDataResponse? = null,
    var extraExt: SignCardParamsExt? = null,
    var cardType: String? = null
) {

    /**
     * Puts every field back to its constructor default so the same object can serve a new flow.
     */
    fun clear() {
        forceUpdateFlag = false
        cybsResponse = null
        extraExt = null
        cardType = null
    }
}
