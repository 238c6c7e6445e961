/*
 * Holds the values of one finished tracking session and flattens them into the string-keyed map
 * sent as an end event. Fields default to -1, "-1" or an empty url, and those defaults appear in
 * the map when the wrapper leaves a field unset.
 */
package com.didi.dqr.statistics;

import java.util.HashMap;
import java.util.Map;

public class TrackEndData {
    
    public long binarizationTime = -1;
    public long decodeTime = -1;
    public long positionTime = -1;
    public long cameraTime = -1;
    public String provider = "-1";
    public int decodeType = -1;
    public String errorReason = "-1";
    public String url = "";
    public int mode = -1;
    public int lightOn = -1;
    public int zoom = -1;
    public String sessionId = "-1";
    public long timeConsuming = -1;
    public long trackTimeMs = -1;
    public String dqrVersion = "1.1.24";
    
    /**
     * Each call builds a new HashMap, so a caller can change a field between two calls and get two
     * different maps. positionTime is written under two keys.
     */
    public Map<String, Object> makeMap() {
        Map<String, Object> eventEnd = new HashMap<>();
        
        eventEnd.put("consuming_decode", this.decodeTime);
        eventEnd.put("consuming_position", this.positionTime);
        eventEnd.put("consuming_finder_pattern", this.positionTime);
        eventEnd.put("consuming_binarization", this.binarizationTime);
        eventEnd.put("consuming_camera", this.cameraTime);
        eventEnd.put("decode_provider", this.provider);
        eventEnd.put("decode_type", this.decodeType);
        eventEnd.put("error_reason", this.errorReason);
        eventEnd.put("mode", this.mode);
        eventEnd.put("scan_is_light_on", this.lightOn);
        eventEnd.put("scan_zoom", this.zoom);
        eventEnd.put("session_id", this.sessionId);
        eventEnd.put("time_consuming", this.timeConsuming);
        eventEnd.put("track_time_ms", this.trackTimeMs);
        eventEnd.put("dqr_version", this.dqrVersion);
        eventEnd.put("url", this.url);
        return eventEnd;
    }
}
