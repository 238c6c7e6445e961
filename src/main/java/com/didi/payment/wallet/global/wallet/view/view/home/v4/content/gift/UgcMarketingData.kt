/*
 * Adds an optional ResourceLocationExtMap, read from "resourceLocationExtMap" and left null when
 * absent, to MarketingData.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.gift

import com.didi.payment.marketing.model.MarketingData
import com.google.gson.annotations.SerializedName

data class UgcMarketingData(
    @SerializedName("resourceLocationExtMap")
    var resourceLocationExtMap: ResourceLocationExtMap? = null,
) : MarketingData()
