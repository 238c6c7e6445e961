/*
 * Records how the app came to a screen (e.g. "1", "FCM-HOT": a tapped push while the app was
 * alive) as a launch event.
 */
package com.didi.soda.customer.foundation.tracker.performance

import com.didi.soda.customer.foundation.tracker.OmegaTracker

object FeatureSwitch {

    fun record(type: String?, source: String?) {
        OmegaTracker.Builder.create("tech_sailing_c_launch_source")
                .addEventParam("type", type)
                .addEventParam("source", source)
                .build().track()
    }
}
