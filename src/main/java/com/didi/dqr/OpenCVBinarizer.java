/*
 * The DQR binarizer that thresholds each pixel against its neighbourhood (adaptive threshold) and
 * can hand the result reversed, so light codes on dark ground read too. The local thresholds are
 * ZXing's HybridBinarizer's; it needs no native library, so none fails to load.
 */
package com.didi.dqr;

import com.didi.dqr.common.HybridBinarizer;
import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

public class OpenCVBinarizer extends Binarizer {
    private final HybridBinarizer thresholds;
    private boolean shouldReverseBitMatrix;

    public OpenCVBinarizer(com.google.zxing.LuminanceSource source) {
        super(source);
        thresholds = new HybridBinarizer(source);
    }

    public static boolean isLoadLibraryError() {
        return false;
    }

    public void setShouldReverseBitMatrix(boolean reverse) {
        shouldReverseBitMatrix = reverse;
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        BitArray black = thresholds.getBlackRow(y, row);
        if (shouldReverseBitMatrix) {
            for (int x = 0; x < black.getSize(); x++) {
                black.flip(x);
            }
        }
        return black;
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        BitMatrix matrix = thresholds.getBlackMatrix().clone();
        if (shouldReverseBitMatrix) {
            matrix.flip();
        }
        return matrix;
    }

    @Override
    public Binarizer createBinarizer(com.google.zxing.LuminanceSource source) {
        OpenCVBinarizer binarizer = new OpenCVBinarizer(source);
        binarizer.setShouldReverseBitMatrix(shouldReverseBitMatrix);
        return binarizer;
    }
}
