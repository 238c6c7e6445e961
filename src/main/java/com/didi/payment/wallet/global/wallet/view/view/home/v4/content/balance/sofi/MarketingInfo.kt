/*
 * Serializable marketing payload with every field nullable: icon URL, show flag, optional
 * PopWindow and a loosely typed identifier map.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import java.io.Serializable

data class MarketingInfo(
        val iconUrl: String? = null,
        val identifierMap: Map<String, Any>? = null,
        val popWindow: PopWindow? = null,
        val showMarketingInfo: Boolean? = null) : Serializable
