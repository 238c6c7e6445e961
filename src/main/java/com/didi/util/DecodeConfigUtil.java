/*
 * The scanner's decode settings from the remote toggle "dqr_global_feature_switch": its params
 * extra_barcode_formats and opposite_binarizer_rate; none while the toggle is off.
 */
package com.didi.util;

import com.didi.zxing.barcodescanner.DecodeConfig;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public final class DecodeConfigUtil {

    private DecodeConfigUtil() {
    }

    public static DecodeConfig getConfig() {
        IToggle toggle = Apollo.getToggle("dqr_global_feature_switch");
        if (!toggle.allow()) {
            return null;
        }
        final IExperiment params = toggle.getExperiment();
        return new DecodeConfig() {
            @Override
            public String extraBarcodeFormats() {
                return params.getStringParam("extra_barcode_formats", "");
            }

            @Override
            public int oppositeBinarizerRate() {
                return params.getIntParam("opposite_binarizer_rate", 0);
            }
        };
    }
}
