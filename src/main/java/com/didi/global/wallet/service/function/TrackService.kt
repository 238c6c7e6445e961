/*
 * Contract for recording a named tracking event along with a map of parameters.
 */
package com.didi.global.wallet.service.function

import java.util.HashMap

interface TrackService {
    fun trackEvent(eventName: String, params: HashMap<String, Any>)
}
