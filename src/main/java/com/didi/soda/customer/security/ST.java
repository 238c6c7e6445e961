/*
 * Tracks how building the device-fingerprint extra data went (0 success, 1 failure): each result
 * goes out as an Omega event with its running number in this sign-in session; reset (on logout)
 * starts the numbering again.
 */
package com.didi.soda.customer.security;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ST {

    private static final String EVENT = "tech_soda_risk_extra_data";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private ST() {
    }

    static void trackResult(int result) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("seq", COUNT.incrementAndGet());
        Omega.trackEvent(EVENT, params);
    }

    static void reset() {
        COUNT.set(0);
    }
}
