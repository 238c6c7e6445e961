package com.didi.payment.marketing.model

import java.io.Serializable

/**
 * One marketing resource of a page: what to show (material), the counters to record when it is
 * shown (extraInfo.counterIds) and its tracking fields (logData).
 */
class MarketingInfo : Serializable {
    var material: Material? = null
    var extraInfo: ExtraInfo? = null
    var logData: Map<String, Any>? = null

    class Material : Serializable {
        var resourceInfo: ResourceInfo? = null
    }

    class ExtraInfo : Serializable {
        var counterIds: List<CounterData>? = null
    }
}
