/*
 * Reports call lifecycle events of the audio SDK to the Omega tracker through static methods that
 * share one parameter map and two timing sessions. initHelper and updateBizID put app_id and
 * biz_id into eventParams, and every later event sends them along. Each event method adds its own
 * keys, calls Omega.trackEvent, then removes those keys so they do not carry into the next event.
 * callSession is started by a call-out and ended by success and by hangup, giving join cost in ms
 * and call length in seconds; reconnectSession does the same for reconnects.
 */
package com.didichuxing.mlcp.drtc.utils;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.OmegaConfig;

import java.util.HashMap;
import java.util.Map;

public class OmegaHelper {
    /**
     * Reported as its ordinal in the reason field, so WRONG_PIN sends 2 and reordering or
     * inserting constants changes the numbers reported.
     */
    public enum JOIN_FAIL_CAUSE {
        IN_CALLING,
        NO_SUCH_ROOM,
        WRONG_PIN,
        INIT_SESSION_FAILED,
        INIT_WS_FAILED,
        SYSTEM_ERR,
        SIP_REGISTER_FAILED,
    }

    /**
     * Holds two epoch-millisecond timestamps. The private constructor and static setters leave
     * creation to OmegaHelper's two static sessions.
     */
    public static class CallingSession {
        private long startTs;
        private long endTs;

        private CallingSession() {}

        public static void setStartTs(CallingSession session, long ts) {
            session.startTs = ts;
        }

        public static void setEndTs(CallingSession session, long ts) {
            session.endTs = ts;
        }

        public long callingDuration() {
            // Whole seconds, so 65,400 ms gives 65. When the end is not after the start, this
            // returns 0.
            long dur = (endTs > startTs) ? ((endTs - startTs) / 1000) : 0;
            return dur;
        }

        /**
         * Elapsed milliseconds: a start of 1000 and an end of 3500 give 2500. When the end is not
         * after the start, this returns 0.
         */
        public long callingConsume() {
            return (endTs > startTs) ? (endTs - startTs) : 0;
        }
    }

    public static final String EVENT_JOIN = "tech_drtc_audio_join";
    public static final String EVENT_JOIN_FAILED = "tech_drtc_audio_join_failed";
    public static final String EVENT_CALL_SUCCESS = "tech_drtc_audio_call_success";
    public static final String EVENT_LEAVE = "tech_drtc_audio_leave";

    public static final String EVENT_INIT_SESSION_FAILED = "tech_drtc_audio_init_session_failed";

    public static final String EVENT_MEDIA_DISCONNECT = "tech_drtc_audio_media_disconnect";

    public static final String EVENT_SIGNAL_DISCONNECT = "tech_drtc_audio_signal_disconnect";

    public static final String EVENT_RECONNECT = "tech_drtc_audio_reconnect";
    public static final String EVENT_RECONNECT_SUCCESS = "tech_drtc_audio_reconnect_success";

    public static final String EVENT_RECONNECT_FAILED = "tech_drtc_audio_reconnect_failed";

    public static final String EVENT_TEMP_UNAVAILABLE = "tech_drtc_audio_temp_unavailable";

    /**
     * Keeps app_id and biz_id between calls, while per-event keys stay here only for the span of
     * one trackEvent call.
     */
    public static Map<String, Object> eventParams = new HashMap<>();
    public static CallingSession callSession = new CallingSession();
    public static CallingSession reconnectSession = new CallingSession();

    /**
     * Sets the start time that the later success and hangup events measure from.
     */
    public static void Event_CallOut_SIP() {
        CallingSession.setStartTs(callSession, System.currentTimeMillis());
        eventParams.put("mode", "SIP");
        Omega.trackEvent(EVENT_JOIN, eventParams);
        eventParams.remove("mode");
    }

    /**
     * consume is the number of ms from the call-out to now; the end time set here is later
     * overwritten by hangup.
     */
    public static void Event_CallOut_SIP_Success() {
        CallingSession.setEndTs(callSession, System.currentTimeMillis());
        eventParams.put("consume", callSession.callingConsume());
        eventParams.put("mode", "SIP");
        Omega.trackEvent(EVENT_CALL_SUCCESS, eventParams);
        eventParams.remove("consume");
        eventParams.remove("mode");
    }

    /**
     * Touches no timestamp, so the start recorded by the call-out is kept.
     */
    public static void Event_CallOut_SIP_failed(JOIN_FAIL_CAUSE cause) {
        eventParams.put("mode", "SIP");
        eventParams.put("reason", cause.ordinal());
        Omega.trackEvent(EVENT_JOIN_FAILED, eventParams);
        eventParams.remove("mode");
        eventParams.remove("reason");
    }

    /**
     * Same flow as the SIP call-out, tagged VoIP, and it resets the same callSession start.
     */
    public static void Event_CallOut_VoIP() {
        CallingSession.setStartTs(callSession, System.currentTimeMillis());
        eventParams.put("mode", "VoIP");
        Omega.trackEvent(EVENT_JOIN, eventParams);
        eventParams.remove("mode");
    }

    public static void Event_CallOut_VoIP_Success() {
        CallingSession.setEndTs(callSession, System.currentTimeMillis());
        eventParams.put("consume", callSession.callingConsume());
        eventParams.put("mode", "VoIP");
        Omega.trackEvent(EVENT_CALL_SUCCESS, eventParams);
        eventParams.remove("consume");
        eventParams.remove("mode");
    }

    public static void Event_CallOut_VoIP_failed(JOIN_FAIL_CAUSE cause) {
        eventParams.put("mode", "VoIP");
        eventParams.put("reason", cause.ordinal());
        Omega.trackEvent(EVENT_JOIN_FAILED, eventParams);
        eventParams.remove("mode");
        eventParams.remove("reason");
    }

    /**
     * Because the end is set here, duration counts from the last call-out start, not from the
     * success event.
     */
    public static void Event_Hangup_SIP() {
        CallingSession.setEndTs(callSession, System.currentTimeMillis());
        eventParams.put("duration", callSession.callingDuration());
        eventParams.put("mode", "SIP");
        Omega.trackEvent(EVENT_LEAVE, eventParams);
        eventParams.remove("duration");
        eventParams.remove("mode");
    }

    public static void Event_Hangup_VoIP() {
        CallingSession.setEndTs(callSession, System.currentTimeMillis());
        eventParams.put("duration", callSession.callingDuration());
        eventParams.put("mode", "VoIP");
        Omega.trackEvent(EVENT_LEAVE, eventParams);
        eventParams.remove("duration");
        eventParams.remove("mode");
    }

    /**
     * Sends only the persistent app_id and biz_id keys, since no per-event keys are added.
     */
    public static void Event_Init_Session_Failed() {
        Omega.trackEvent(EVENT_INIT_SESSION_FAILED, eventParams);
    }

    public static void Event_SIP_Audio_Media_Disconnect() {
        eventParams.put("mode", "SIP");
        Omega.trackEvent(EVENT_MEDIA_DISCONNECT, eventParams);
        eventParams.remove("mode");
    }

    /**
     * Restarts reconnectSession, so the matching success event can report how long the reconnect
     * took.
     */
    public static void Event_SIP_Audio_Reconnect(String cause) {
        CallingSession.setStartTs(reconnectSession, System.currentTimeMillis());
        eventParams.put("mode", "SIP");
        eventParams.put("cause", cause);
        Omega.trackEvent(EVENT_RECONNECT, eventParams);
        eventParams.remove("mode");
        eventParams.remove("cause");
    }

    /**
     * times is sent as given, and reconnectSession is left unchanged.
     */
    public static void Event_SIP_Audio_Reconnect_Failed(int times) {
        eventParams.put("mode", "SIP");
        eventParams.put("times", times);
        Omega.trackEvent(EVENT_RECONNECT_FAILED, eventParams);
        eventParams.remove("mode");
        eventParams.remove("times");
    }

    /**
     * cost is the number of ms since the last reconnect start of either mode, because SIP and VoIP
     * share reconnectSession.
     */
    public static void Event_SIP_Audio_Reconnect_Success(int times) {
        CallingSession.setEndTs(reconnectSession, System.currentTimeMillis());
        eventParams.put("mode", "SIP");
        eventParams.put("times", times);
        eventParams.put("cost", reconnectSession.callingConsume());
        Omega.trackEvent(EVENT_RECONNECT_SUCCESS, eventParams);
        eventParams.remove("mode");
        eventParams.remove("times");
        eventParams.remove("cost");
    }

    public static void Event_SIP_Audio_Signal_Disconnect() {
        eventParams.put("mode", "SIP");
        Omega.trackEvent(EVENT_SIGNAL_DISCONNECT, eventParams);
        eventParams.remove("mode");
    }

    public static void Event_SIP_Audio_Temporarily_Unavailable() {
        eventParams.put("mode", "SIP");
        Omega.trackEvent(EVENT_TEMP_UNAVAILABLE, eventParams);
        eventParams.remove("mode");
    }

    public static void Event_VoIP_Audio_Media_Disconnect() {
        eventParams.put("mode", "VoIP");
        Omega.trackEvent(EVENT_MEDIA_DISCONNECT, eventParams);
        eventParams.remove("mode");
    }

    /**
     * It shares reconnectSession with SIP, so a VoIP reconnect start replaces a pending SIP start.
     */
    public static void Event_VoIP_Audio_Reconnect(String cause) {
        CallingSession.setStartTs(reconnectSession, System.currentTimeMillis());
        eventParams.put("mode", "VoIP");
        eventParams.put("cause", cause);
        Omega.trackEvent(EVENT_RECONNECT, eventParams);
        eventParams.remove("mode");
        eventParams.remove("cause");
    }

    public static void Event_VoIP_Audio_Reconnect_Failed(int times) {
        eventParams.put("mode", "VoIP");
        eventParams.put("times", times);
        Omega.trackEvent(EVENT_RECONNECT_FAILED, eventParams);
        eventParams.remove("mode");
        eventParams.remove("times");
    }

    public static void Event_VoIP_Audio_Reconnect_Success(int times) {
        CallingSession.setEndTs(reconnectSession, System.currentTimeMillis());
        eventParams.put("mode", "VoIP");
        eventParams.put("times", times);
        eventParams.put("cost", reconnectSession.callingConsume());
        Omega.trackEvent(EVENT_RECONNECT_SUCCESS, eventParams);
        eventParams.remove("mode");
        eventParams.remove("times");
        eventParams.remove("cost");
    }

    public static void Event_VoIP_Audio_Signal_Disconnect() {
        eventParams.put("mode", "VoIP");
        Omega.trackEvent(EVENT_SIGNAL_DISCONNECT, eventParams);
        eventParams.remove("mode");
    }

    /**
     * Falls back to 10000 when no provider is registered in OmegaConfig.
     */
    public static int getCityID() {
        OmegaConfig.IGetCityId iGetCityId = OmegaConfig.iGetCityId;
        return (iGetCityId == null) ? 10000 : iGetCityId.getCityId();
    }

    /**
     * Stores app_id for every later event, and calling it again replaces the value.
     */
    public static void initHelper(String app_id) {
        eventParams.put("app_id", app_id);
    }

    /**
     * Stores biz_id the same way, so it is sent with each event after this call.
     */
    public static void updateBizID(String biz_id) {
        eventParams.put("biz_id", biz_id);
    }
}
