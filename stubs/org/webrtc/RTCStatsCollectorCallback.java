/*
 * Stands in for WebRTC's org.webrtc.RTCStatsCollectorCallback: receives a collected stats report.
 */
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
