/*
 * Holds tuning values for audio processing, start bitrate, ICE timeout, reconnection, silence
 * detection and the server path. Each has a hard-coded default, which getDrtcApolloOptions
 * overrides from the remote toggle's experiment parameters. Every call returns a fresh instance,
 * so each call reads the remote configuration again. The getters only return the public fields,
 * and any holder can also change those fields directly.
 */
package com.didichuxing.mlcp.drtc.models;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class DRTCApolloOptions {
    public boolean enableAudioHighPass = true;
    public boolean enableAudioGainControl = false;
    public boolean enableNoiseSuppression = true;
    public boolean enableMinimizeResampling = true;
    public boolean enableReconnect = true;
    public int startBitrate = 20000;
    public int reconnectLimit = 3;
    public int iceTimeout = 2000;
    public double rmsSilenceThreshold = 1.0;
    public int consecutiveThreshold = 500;
    /**
     * Appended directly after the domain when DRTCVOIPModel builds the server string.
     */
    public String domainPath = "/janus";

    public DRTCApolloOptions() {
    }

    public boolean isEnableAudioHighPass() {
        return enableAudioHighPass;
    }
    public boolean isEnableAudioGainControl() {
        return enableAudioGainControl;
    }
    public boolean isEnableNOISESUPPRESSION() {
        return enableNoiseSuppression;
    }
    public boolean isEnableMinimizeResampling() {
        return enableMinimizeResampling;
    }
    public int getStartBitrate() {
        return startBitrate;
    }
    public boolean isEnableReconnect() {
        return enableReconnect;
    }
    public int getIceTimeout() {
        return iceTimeout;
    }
    public int getReconnectLimit() {
        return reconnectLimit;
    }
    public double getRmsSilenceThreshold() {
        return rmsSilenceThreshold;
    }
    public int getConsecutiveThreshold() {
        return consecutiveThreshold;
    }
    public String getDomainPath() {
        return domainPath;
    }


    /**
     * Starts from the field defaults and overwrites them only when the toggle allows it. Each
     * experiment lookup is given the same fallback value as its field default.
     */
    public static DRTCApolloOptions getDrtcApolloOptions() {
        DRTCApolloOptions options = new DRTCApolloOptions();
        // Any Throwable, including a failing toggle lookup, is swallowed. Assignments made before
        // the failure stay, so the result can mix remote values with defaults.
        try {
            IToggle toggle = Apollo.getToggle(Constants.DRTC_CONF_TOGGLE);
            // When the toggle does not allow, every field keeps its default.
            if (toggle.allow()) {
                IExperiment experiment = toggle.getExperiment();
                // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
                // text yields false, including the "null" that String.valueOf produces for a null
                // result. So a malformed value switches the feature off rather than keeping its
                // default.
                options.enableAudioHighPass = Boolean.parseBoolean(String.valueOf(experiment.getStringParam(Constants.DRTC_AUDIO_HIGH_PASS, "true")));
                options.enableAudioGainControl = Boolean.parseBoolean(String.valueOf(experiment.getStringParam(Constants.DRTC_AUDIO_GAIN_CONTROL, "false")));
                options.enableNoiseSuppression = Boolean.parseBoolean(String.valueOf(experiment.getStringParam(Constants.DRTC_AUDIO_NOISE_SUPP, "true")));
                options.enableMinimizeResampling = Boolean.parseBoolean(String.valueOf(experiment.getStringParam(Constants.DRTC_MOBILE_MIN_RESAMPLE, "true")));
                options.enableReconnect = Boolean.parseBoolean(String.valueOf(experiment.getStringParam(Constants.DRTC_SUPPORT_RECONNECT, "true")));
                options.startBitrate = experiment.getIntParam(Constants.DRTC_START_BITRATE, 20000);
                options.iceTimeout = experiment.getIntParam(Constants.DRTC_ICE_TIMEOUT, 2000);
                options.reconnectLimit = experiment.getIntParam(Constants.DRTC_RECONNECT_LIMIT, 3);
                // The fallback here matches the field default of 1.0.
                options.rmsSilenceThreshold = experiment.getDoubleParam(Constants.DRTC_RMS_SILENCE_THRESHOLD, 1.0);
                options.consecutiveThreshold = experiment.getIntParam(Constants.DRTC_CONSECUTIVE_SILENCE_BLOCKS_THRESHOLD, 500);
                options.domainPath = experiment.getStringParam(Constants.DRTC_DOMAIN_PATH, "/janus");
            }
        } catch (Throwable ignore){

        }

        return  options;
    }

    /**
     * The toggle name and the experiment parameter keys read by getDrtcApolloOptions. Changing a
     * string changes which remote parameter is read.
     */
    public static class Constants {
        public static final String DRTC_CONF_TOGGLE = "drtc_sdk_conf_android";
        public static final String DRTC_AUDIO_HIGH_PASS = "drtc_sdk_support_high_pass";
        public static final String DRTC_AUDIO_GAIN_CONTROL = "drtc_sdk_support_audio_gain";
        public static final String DRTC_AUDIO_NOISE_SUPP = "drtc_sdk_support_noise_supp";
        public static final String DRTC_MOBILE_MIN_RESAMPLE = "drtc_sdk_mobile_min_resample";
        public static final String DRTC_SUPPORT_RECONNECT = "drtc_sdk_support_reconnect";
        public static final String DRTC_START_BITRATE = "drtc_sdk_start_bitrate";
        public static final String DRTC_ICE_TIMEOUT = "drtc_sdk_ice_timeout";
        public static final String DRTC_RECONNECT_LIMIT = "drtc_sdk_reconnect_limit";
        public static final String DRTC_RMS_SILENCE_THRESHOLD = "drtc_sdk_rms_threshold";
        public static final String DRTC_CONSECUTIVE_SILENCE_BLOCKS_THRESHOLD = "drtc_sdk_consecutive_threshold";
        public static final String DRTC_DOMAIN_PATH = "drtc_sdk_domain_path";
    }
}
