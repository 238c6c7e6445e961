/*
 * Reports SDK tracking events through Omega, each gated by a per-event sampling rate read from
 * VDRApolloProxy. Map-based events go through trackEvent. The init-result event is built as an
 * Event carrying the result, an optional message, the error's message and two sensor summaries
 * from DeviceUtils, then sent through trackOmegaEvent.
 */
package com.didi.vdr;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OmegaUtils {

    private static final Random random = new Random();

    public static void trackVDRChangeBearingEvent(Map<String, String> map) {
        trackEvent(Config.OG_VDR_LOC_BEARING_ERROR, map);
    }

    public static void trackVdrInitResult(Context context, int result, String msg, Throwable e) {
        Event event = new Event("vdrsdk_init_result");
        event.putAttr("result", result);
        if (!TextUtils.isEmpty(msg)) {
            event.putAttr("msg", msg);
        }
        // Only the throwable's message is recorded, not its type or stack.
        if (e != null) {
            event.putAttr("e", e.getMessage());
        }
        // Without a context, the event is sent without either sensor attribute.
        if (context != null) {
            Map<Integer, String> sensorInfo = DeviceUtils.getSensorInfo(context);
            event.putAttr("sensor_common", buildCommonSensorInfo(sensorInfo));
            event.putAttr("sensor_private", buildPrivateSensorInfo(sensorInfo));
        }
        trackOmegaEvent(event);
    }

    /**
     * The rate is a percentage. At 100 or more the event is always sent, and at 0 or less never.
     * Otherwise nextInt(100) returns 0..99, so a rate of 30 passes for 30 of those 100 values,
     * about 30% of calls.
     */
    private static boolean shouldSample(int rate) {
        if (rate >= 100) {
            return true;
        } else if (rate <= 0) {
            return false;
        }
        return random.nextInt(100) < rate;
    }

    private static void trackEvent(String eventId, Map params) {
        // The proxy's long rate is narrowed to int before the check.
        int sample = (int) VDRApolloProxy.getTrackEventSample(eventId);
        if (shouldSample(sample)) {
            // With null params the event is sent with no attributes rather than passing null to
            // the SDK.
            if (params == null) {
                Omega.trackEvent(eventId);
            } else {
                Omega.trackEvent(eventId, params);
            }
        }
    }

    private static void trackOmegaEvent(Event event) {
        if (event == null) {
            return;
        }
        // For an event with a null id the proxy returns -1, which shouldSample turns into never
        // sending.
        int sample = (int) VDRApolloProxy.getTrackEventSample(event.getEventId());
        if (shouldSample(sample)) {
            Omega.trackEvent(event);
        }
    }

    public static void trackVDRInvalidPos(HashMap<String, String> map) {
        trackEvent(Config.OG_VDR_FILTER_LOCTION, map);
    }

    /**
     * Keys below 0x00010000 are listed without their values, so {1:"a", 4:"b"} gives "1;4;", in
     * the map's iteration order.
     */
    private static String buildCommonSensorInfo(Map<Integer, String> info) {
        StringBuilder sb = new StringBuilder();
        if (info != null && info.size() > 0) {
            for (Map.Entry<Integer, String> entry : info.entrySet()) {
                int key = entry.getKey();
                if (key < 0x00010000) {
                    sb.append(key).append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Takes the keys the common summary skips, at 0x00010000 and above, with their values:
     * {65537:"x"} gives "65537,x;". Together the two strings cover every key exactly once.
     */
    private static String buildPrivateSensorInfo(Map<Integer, String> info) {
        StringBuilder sb = new StringBuilder();
        if (info != null && info.size() > 0) {
            for (Map.Entry<Integer, String> entry : info.entrySet()) {
                int key = entry.getKey();
                String value = entry.getValue();
                if (key >= 0x00010000) {
                    sb.append(key).append(",").append(value).append(";");
                }
            }
        }
        return sb.toString();
    }
}
