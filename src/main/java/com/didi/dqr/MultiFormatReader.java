/*
 * Reads any of the formats its hints name (all when none), with ZXing's MultiFormatReader.
 */
package com.didi.dqr;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public final class MultiFormatReader implements Reader {
    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
    private DecodeOptions options;

    public void setHints(Map<DecodeHintType, ?> hints) {
        reader.setHints(hints);
    }

    public void setDecodeOptions(DecodeOptions options) {
        this.options = options;
    }

    @Override
    public Result decode(BinaryBitmap image) throws Exception {
        return Result.of(options == null ? reader.decodeWithState(image.bitmap) : reader.decode(image.bitmap, options.baseHints));
    }

    /** Decodes with the hints set before, keeping the readers it made. */
    public Result decodeWithState(BinaryBitmap image) throws Exception {
        return Result.of(reader.decodeWithState(image.bitmap));
    }

    @Override
    public void reset() {
        reader.reset();
    }
}
