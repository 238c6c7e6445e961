/*
 * Reads the font-size feature flag and its scale configuration from Apollo. The shared instance
 * reads them once, when it is first created, and keeps them in public fields. The static allow()
 * and getConfig() query the same toggle name on every call and cache nothing. mockConfig and
 * mockToggle return fixed values without calling Apollo.
 */
package com.didi.global.globalone.font.size_adapter.model;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The shared instance holds the result of the last load() call, so its fields can differ from what
 * the static queries return once the remote toggle changes.
 */
public class FontSizeToggle {
    public static FontSizeToggle instance;
    public boolean toggle;
    public FontSizeConfig fontSizeConfig;
    private FontSizeToggle() {
        load();
    }

    /**
     * Can be called again to refresh the fields. toggle is always rewritten, but fontSizeConfig is
     * assigned only on a successful parse, so it keeps its previous value when the experiment is
     * missing, the parameter is empty or the JSON is malformed.
     */
    public final void load() {
        IToggle t = Apollo.getToggle("ibt_passenger_globalone_fontsize_toggle");
        toggle = t != null && t.allow();
        if (t != null && t.getExperiment() != null) {
            String scaleConfig = t.getExperiment().getParam("scale_config", "");
            if (!TextUtils.isEmpty(scaleConfig)) {
                try {
                    fontSizeConfig = new Gson().fromJson(scaleConfig, FontSizeConfig.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean allow(){
        IToggle toggle = Apollo.getToggle("ibt_passenger_globalone_fontsize_toggle");

        return (toggle != null && toggle.allow());
    }

    /**
     * Returns null when the toggle or its experiment is absent, when scale_config is empty, or
     * when the JSON is malformed; the parse exception is printed, not thrown.
     */
    public static FontSizeConfig getConfig() {
        IToggle toggle = Apollo.getToggle("ibt_passenger_globalone_fontsize_toggle");

        if (toggle == null) {
            return null;
        }

        IExperiment experiment = toggle.getExperiment();

        if (experiment == null) {
            return null;
        }

        String scaleConfig = experiment.getParam("scale_config","");

        FontSizeConfig fontSizeConfig = null;
        if (!TextUtils.isEmpty(scaleConfig)) {
            try {
                fontSizeConfig = (new Gson()).fromJson(scaleConfig, FontSizeConfig.class);
            }catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return fontSizeConfig;
    }

    public FontSizeConfig getFontSizeConfig() {
        return fontSizeConfig;
    }

    public boolean getToggle() {
        return toggle;
    }

    /**
     * Creates the instance, and so runs load(), only on the first call. Later calls return the
     * cached fields until load() is called again.
     */
    public static FontSizeToggle getInstance() {
        if (instance == null) {
            synchronized (FontSizeToggle.class) {
                if (instance == null) {
                    instance = new FontSizeToggle();
                }
            }
        }
        return instance;
    }

    /**
     * Parses a fixed JSON literal holding four list entries into a FontSizeConfig, with no Apollo
     * lookup.
     */
    public static FontSizeConfig mockConfig() {
        return (new Gson()).fromJson("{\"list\": [{\"type\": -1,\"fontScaleMax\": 1,\"equalMax\": 0,\"diffSize\": -2},{\"type\": 0,\"fontScaleMin\": 1,\"fontScaleMax\": 1,\"equalMin\": 1,\"equalMax\": 1,\"diffSize\": 0},{\"type\": 1,\"fontScaleMin\": 1,\"fontScaleMax\": 1.6,\"equalMin\": 0,\"equalMax\": 0,\"diffSize\": 4},{\"type\": 2,\"fontScaleMin\": 1.6,\"equalMin\": 1,\"diffSize\": 10}]}",FontSizeConfig.class);
    }


    public static boolean mockToggle() {
        boolean toggle = true;
        return toggle;
    }
}
