/*
 * Reads tuning and sampling values from Apollo toggles and falls back to fixed defaults when a
 * toggle is not allowed. It also logs the first sampling rate returned for each event id.
 */
package com.didi.vdr;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;

public class VDRApolloProxy {

    /**
     * Fetched once when the class loads; getTrackEventSample checks allow() again on every call.
     */
    private static IToggle sampleToggle = Apollo.getToggle("vdrsdk_track_event_sample");

    private static HashMap<String, Long> reportedSamples = new HashMap<>();

    public static long[] getPhoneModelCustomParams() {
        // -1 in either slot means the toggle is off; when it is on, missing params fall back to 12
        // and 6000.
        long[] params = new long[]{-1, -1};
        IToggle toggle = Apollo.getToggle("didivdr_phone_model_customization");
        if (toggle.allow()) {
            params[0] = toggle.getExperiment().getParam("gps_acc_limit", 12);
            params[1] = toggle.getExperiment().getParam("gyro_time_limit", 6 * 1000);
        }
        return params;
    }

    public static long[] getFilterBadGpsParams() {
        // The slots are enable, acc_limit and mm_dist_limit. The fallbacks used when the toggle is
        // on equal these defaults, so a missing param gives the same value as a disabled toggle.
        long[] params = new long[]{0, 75, 100};
        IToggle toggle = Apollo.getToggle("didi_vdr_filter_bad_gps");
        if (toggle.allow()) {
            params[0] = toggle.getExperiment().getParam("enable", 0);
            params[1] = toggle.getExperiment().getParam("acc_limit", 75);
            params[2] = toggle.getExperiment().getParam("mm_dist_limit", 100);
        }
        return params;
    }

    public static long getTrackEventSample(String eventId) {
        if (eventId == null) {
            return -1;
        }
        // Defaults to 100, meaning every event is sent when the toggle is off or has no param for
        // this id.
        long sample = 100;
        if (sampleToggle.allow()) {
            sample = sampleToggle.getExperiment().getParam(eventId, 100);
        }
        // Only the first rate returned for an id is stored and logged; later calls still return
        // the current rate but log nothing.
        if (!reportedSamples.containsKey(eventId)) {
            reportedSamples.put(eventId, sample);
            LogHelper.getInstance().printLog(String.format("event id: %s, sample:%d", eventId, sample));
        }
        return sample;
    }
}
