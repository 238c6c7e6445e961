/*
 * A DQR reader that finds every code in one frame.
 */
package com.didi.dqr.multi;

import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.Result;

public interface MultipleBarcodeReader {
    Result[] decodeMultiple(BinaryBitmap image) throws Exception;
}
