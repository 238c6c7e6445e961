/*
 * Makes decoders for the given formats and the extra ones named (comma-separated; an unknown name
 * is skipped); with neither, every format is read. Hints given to createDecoder are added.
 */
package com.didi.zxing.barcodescanner;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.DecodeOptions;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class DefaultDecoderFactory {
    private final Collection<BarcodeFormat> formats;
    private final String extraFormats;

    public DefaultDecoderFactory(Collection<BarcodeFormat> formats, String extraFormats) {
        this.formats = formats;
        this.extraFormats = extraFormats;
    }

    public Decoder createDecoder(Map<DecodeHintType, ?> baseHints) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        EnumSet<com.google.zxing.BarcodeFormat> possible = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
        if (formats != null) {
            for (BarcodeFormat format : formats) {
                possible.add(format.toZxing());
            }
        }
        if (extraFormats != null) {
            for (String name : extraFormats.split(",")) {
                try {
                    possible.add(BarcodeFormat.valueOf(name.trim()).toZxing());
                } catch (IllegalArgumentException unknown) {
                    // not a format this decoder reads
                }
            }
        }
        if (!possible.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
        return new Decoder(new DecodeOptions(hints));
    }
}
