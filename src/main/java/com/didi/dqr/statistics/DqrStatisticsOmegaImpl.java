/*
 * Sends a statistics event to the analytics SDK only while the global feature toggle allows it;
 * when the toggle is off, the event is dropped and nothing is sent.
 */
package com.didi.dqr.statistics;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

public class DqrStatisticsOmegaImpl implements IDqrStatistics {
    
    public static final String TAG = "Omega_DQR";
    
    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        // The toggle is read on every call, so a change to it takes effect for the next event.
        if (Apollo.getToggle("dqr_global_feature_switch").allow()) {
            Omega.trackEvent(eventName, params);
        } else {
            // The message is built but not logged
            StringBuilder sb = new StringBuilder();
            sb.append("trackEvent: ");
            sb.append(eventName);
            sb.append(", Disallowed.");
        }
    }
}
