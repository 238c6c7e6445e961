/*
 * A serializable log record for one SDK event. Builder creates it from the app id, session id,
 * trace id and display. Chained setters then refine it, and each returns the same instance.
 */
package com.didichuxing.mlcp.drtc.models;

import java.io.Serializable;
import java.util.Date;

public class LogModel implements Serializable {

    private String display;
    private String app_id;
    private String sdk_traceid;
    private long timestamp;
    private String sdk_type;
    private String sdk_version;
    private String session_id;
    private String log_ctx;
    private String network_type;
    private int session_id_j;
    private int type;
    private int subtype;

    public static LogModel Builder(String appId, String sessionId, String sdkTraceId, String display) {
        return new LogModel(appId, sessionId, sdkTraceId, display);
    }

    /**
     * The timestamp is set to the current time in milliseconds at creation. The sdk type, version
     * and network type are fixed strings. The numeric session, type and subtype start at zero
     * until they are set.
     */
    private LogModel(String appId, String sessionId, String sdkTraceId, String display) {
        this.timestamp = 0;
        this.sdk_type = "android";
        this.app_id = appId;
        this.sdk_traceid = sdkTraceId;
        this.display = display;
        this.sdk_version = "0.5.6" + "." + "0" + "-" + "compress" + "-" + "16kb";
        this.session_id = sessionId;
        this.timestamp = new Date().getTime();
        this.network_type = "5G";
        this.session_id_j = 0;
        this.type = 0;
        this.subtype = 0;
    }

    public LogModel set_Display(String _display) {
        display = _display;
        return this;
    }

    public LogModel set_JSession(int sessionIdJ) {
        session_id_j = sessionIdJ;
        return this;
    }

    /**
     * Sets the context text together with its type and subtype, overwriting any earlier values.
     */
    public LogModel set_LogCtx(String logCtx, int _type, int _subtype) {
        log_ctx = logCtx;
        type = _type;
        subtype = _subtype;
        return this;
    }

    public LogModel set_TraceId(String sdkTraceId) {
        sdk_traceid = sdkTraceId;
        return this;
    }
}
