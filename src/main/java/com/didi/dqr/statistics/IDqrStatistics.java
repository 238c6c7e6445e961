package com.didi.dqr.statistics;

import java.util.Map;

/**
 * Where the scan statistics send their events.
 */
public interface IDqrStatistics {

    void trackEvent(String eventName, Map<String, Object> params);
}
