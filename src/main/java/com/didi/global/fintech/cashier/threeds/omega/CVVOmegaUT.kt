/*
 * Holds one shared map of CVV analytics fields and sends each event with that map through
 * CashierOmegaSDK.
 */
package com.didi.global.fintech.cashier.threeds.omega

import androidx.annotation.RestrictTo

import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CVVOmegaUT {

    private val initParams = mutableMapOf<String, Any?>()

    fun initParams(pageType: Int, channelId: Int?, channelName: String?, cardIndex: String?) {
        initParams["page_type"] = pageType
        initParams["channel_id"] = channelId
        initParams["channel_name"] = channelName
        initParams["card_index"] = cardIndex
    }

    fun trackEvent(event: String, params: Map<String, Any?>? = null) {
        // 通用参数
        if (params != null) {
            // Extra params are written into the shared map itself, so a key given here stays set
            // for later events until it is replaced.
            initParams.putAll(params)
        }

        CashierOmegaSDK.trackEvent(event, initParams)
    }

}
