/*
 * Black and white by one threshold from the frame's histogram: ZXing's binarizer of the same name.
 */
package com.didi.dqr.common;

import com.google.zxing.LuminanceSource;

public class GlobalHistogramBinarizer extends com.google.zxing.common.GlobalHistogramBinarizer {
    public GlobalHistogramBinarizer(LuminanceSource source) {
        super(source);
    }
}
