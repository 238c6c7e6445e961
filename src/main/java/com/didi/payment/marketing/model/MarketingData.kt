/*
 * Serializable holder for an optional marketing list and a type string.
 */
package com.didi.payment.marketing.model

import java.io.Serializable

open class MarketingData : Serializable{
    var result: List<MarketingInfo>? = null
    var type: String? = null
}
