/*
 * A frame in black and white, as its binarizer makes it; the DQR readers decode it.
 */
package com.didi.dqr;

import com.google.zxing.Binarizer;

public final class BinaryBitmap {
    /** The same frame as ZXing reads it. */
    public final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(Binarizer binarizer) {
        bitmap = new com.google.zxing.BinaryBitmap(binarizer);
    }
}
