/*
 * Black and white by thresholds of the frame's local blocks: ZXing's HybridBinarizer does it.
 */
package com.didi.dqr.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

/**
 * Every call goes to a ZXing HybridBinarizer built over the same luminance source, so its output
 * is ZXing's.
 */
public class HybridBinarizer extends Binarizer {
    private final com.google.zxing.common.HybridBinarizer binarizer;

    public HybridBinarizer(LuminanceSource source) {
        super(source);
        binarizer = new com.google.zxing.common.HybridBinarizer(source);
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return binarizer.getBlackRow(y, row);
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        // Hands back ZXing's own matrix object; a caller that flips or edits it clones it first,
        // as OpenCVBinarizer does.
        return binarizer.getBlackMatrix();
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        // Wraps the new source in this class again, so a crop or rotation still yields the DQR
        // type.
        return new HybridBinarizer(source);
    }
}
