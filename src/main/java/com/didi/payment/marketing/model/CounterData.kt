package com.didi.payment.marketing.model

import java.io.Serializable

/**
 * A marketing counter the server asks to be recorded when its resource is shown; sent back as
 * received.
 */
class CounterData : Serializable {
    var counterId: String? = null
    var type: String? = null
}
