/*
 * A decoder's options, which the scanner's readers are set with.
 */
package com.didi.zxing.barcodescanner;

import com.didi.dqr.DecodeOptions;

public class Decoder {
    private final DecodeOptions options;

    public Decoder(DecodeOptions options) {
        this.options = options;
    }

    public DecodeOptions getDecodeOptions() {
        return options;
    }
}
