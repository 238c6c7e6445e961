/*
 * What a DQR reader is told before decoding: ZXing's decode hints (the formats to look for).
 */
package com.didi.dqr;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public class DecodeOptions {
    public final Map<DecodeHintType, Object> baseHints;

    public DecodeOptions(Map<DecodeHintType, Object> baseHints) {
        this.baseHints = baseHints;
    }
}
