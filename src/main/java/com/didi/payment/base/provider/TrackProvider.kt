/*
 * Registers with DRouter as the TrackService and passes each event id and attribute map straight
 * to FinOmegaSDK.trackEvent.
 */
package com.didi.payment.base.provider

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.function.TrackService
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK

@Service(function = [TrackService::class])
class TrackProvider : TrackService {
    override fun trackEvent(eventId: String, map: HashMap<String, Any>) {
        FinOmegaSDK.trackEvent(eventId, map)
    }

}
