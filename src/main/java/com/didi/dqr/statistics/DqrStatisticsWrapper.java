/*
 * Tracks one scan-and-decode session at a time in a shared instance and reports it as analytics
 * events. startTrack clears all state, creates a session id and sends two start events. The stash
 * and stage methods then record details, but only while a session is open. stopTrack copies
 * everything into a TrackEndData, sends a success or fail pair of events and resets. startTrack
 * must come first, because every recorder ignores input while the session id is null.
 */
package com.didi.dqr.statistics;

import androidx.annotation.VisibleForTesting;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DqrStatisticsWrapper {
    
    /**
     * Null means no session is open; isIdle tests this, and each recording method returns early on
     * it.
     */
    public String sessionId = null;
    public int decodeType = 0;
    public long startTime = 0;
    public IDqrStatistics impl = new DqrStatisticsOmegaImpl();
    
    // Additional Data
    public int zoom = -1;
    /**
     * The -1 and "-1" values are the unset markers sent when a session ends without the matching
     * stash or stage call.
     */
    public int lightState = -1;
    public boolean success = false;
    public String reason = "-1";
    public String code = "";
    public String provider = "-1";
    public long binarizationTime = -1;
    public long positionTime = -1;
    public long decodeTime = -1;
    public long cameraTime = -1;
    
    /**
     * The holder class is initialized on first use of getInstance, so the shared wrapper is
     * created lazily and only once.
     */
    public static class Inner {
        
        private static final DqrStatisticsWrapper wrapper = new DqrStatisticsWrapper();
        
        private Inner() {
        }
        
        public static DqrStatisticsWrapper getInstance() {
            return wrapper;
        }
    }
    
    public static DqrStatisticsWrapper getWrapper() {
        return Inner.getInstance();
    }
    
    public final boolean isIdle() {
        return sessionId == null;
    }
    
    public final String generateSessionId() {
        return UUID.randomUUID().toString();
    }
    
    public IDqrStatistics getIMPL() {
        return impl;
    }
    
    public IToggle getToggle(String toggleName) {
        return Apollo.getToggle(toggleName);
    }
    
    public void markSuccess() {
        if (isIdle()) {
            return;
        }
        success = true;
    }
    
    /**
     * Nulling sessionId here also closes the session. provider and cameraTime are not touched, so
     * they keep their last values into the next session unless set again.
     */
    public void reset() {
        decodeTime = -1;
        binarizationTime = -1;
        positionTime = -1;
        decodeType = 0;
        sessionId = null;
        startTime = 0;
        
        success = false;
        zoom = -1;
        code = "";
        reason = "-1";
        lightState = -1;
    }
    
    @VisibleForTesting
    public void setEventTrackingImpl(IDqrStatistics impl) {
        this.impl = impl;
    }
    
    /**
     * A negative duration is stored as 0. For example, stage(Decode, -5) stores decodeTime 0,
     * while -1 still marks a stage that never reported.
     */
    public void stage(ConsumingStage stage, long consumingTime) {
        if (isIdle()) {
            return;
        }
        if (consumingTime < 0) {
            consumingTime = 0;
        }
        switch (stage) {
            case Binarization:
                binarizationTime = consumingTime;
                break;
            case Position:
                positionTime = consumingTime;
                break;
            case Decode:
                decodeTime = consumingTime;
                break;
            case Camera:
                cameraTime = consumingTime;
                break;
            default:
                break;
        }
    }
    
    /**
     * Any open session is dropped without an end event, because reset runs first. The same map is
     * sent under both start event names.
     */
    public void startTrack(int decodeType) {
        reset();
        sessionId = generateSessionId();
        Map<String, Object> eventStart = new HashMap<>();
        eventStart.put("session_id", sessionId);
        eventStart.put("decode_type", decodeType);
        this.decodeType = decodeType;
        // Kept so that stopTrack can compute the session duration from it.
        startTime = System.currentTimeMillis();
        eventStart.put("dqr_version", "1.1.24");
        eventStart.put("track_time_ms", startTime);
        eventStart.put("mode", -1);
        
        impl.trackEvent("tech_dqr_statistics_start", eventStart);
        impl.trackEvent("tech_qj_dqr_statistics_start", eventStart);
    }
    
    public void stashCode(String code) {
        // An empty code is ignored, so an earlier non-empty code survives.
        if (isIdle() || code.isEmpty()) {
            return;
        }
        this.code = code;
    }
    
    public void stashLightState(int lightOn) {
        if (isIdle()) {
            return;
        }
        this.lightState = lightOn;
    }
    
    public void stashProvider(String provider) {
        if (isIdle()) {
            return;
        }
        this.provider = provider;
    }
    
    public void stashReason(String reason) {
        if (isIdle()) {
            return;
        }
        this.reason = reason;
    }
    
    public void stashZoom(int zoom) {
        if (isIdle()) {
            return;
        }
        this.zoom = zoom;
    }
    
    /**
     * Returns at once when no session is open, so a second call sends no events.
     */
    public void stopTrack() {
        if (isIdle()) {
            return;
        }
        long end = System.currentTimeMillis();
        
        final TrackEndData trackEndData = new TrackEndData();
        trackEndData.sessionId = sessionId;
        trackEndData.decodeType = decodeType;
        trackEndData.trackTimeMs = end;
        // For example, startTime 1000 and end 1350 give 350 ms; a zero startTime yields 0 instead
        // of the full epoch time.
        trackEndData.timeConsuming = startTime != 0 ? end - startTime : 0;
        // stashReason can store null, which is replaced by "-1" here.
        trackEndData.errorReason = reason != null ? reason : "-1";
        trackEndData.zoom = zoom;
        trackEndData.lightOn = lightState;
        trackEndData.provider = provider;
        trackEndData.binarizationTime = binarizationTime;
        trackEndData.positionTime = positionTime;
        trackEndData.decodeTime = decodeTime;
        trackEndData.cameraTime = cameraTime;
        
        final String eventName;
        boolean isSuccess = success;
        if (isSuccess) {
            eventName = "tech_dqr_statistics_success";
            // This map is built before url is set, so the first success event carries the empty
            // default url.
            impl.trackEvent(eventName, trackEndData.makeMap());
            
            // The decoded content is only reported with the second success event
            trackEndData.url = code;
            final String eventNameQJ = "tech_qj_dqr_statistics_success";
            impl.trackEvent(eventNameQJ, trackEndData.makeMap());
        } else {
            eventName = "tech_dqr_statistics_fail";
            impl.trackEvent(eventName, trackEndData.makeMap());
            
            final String eventNameQJ = "tech_qj_dqr_statistics_fail";
            impl.trackEvent(eventNameQJ, trackEndData.makeMap());
        }
        // Closes the session, so later stash calls are ignored until the next startTrack.
        reset();
    }
}
