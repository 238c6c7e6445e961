/*
 * Reads every QR code of a frame, with ZXing's QRCodeMultiReader.
 */
package com.didi.dqr.multi.qrcode;

import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.Reader;
import com.didi.dqr.Result;
import com.didi.dqr.multi.MultipleBarcodeReader;

public final class QRCodeMultiReader implements Reader, MultipleBarcodeReader {
    private final com.google.zxing.multi.qrcode.QRCodeMultiReader reader = new com.google.zxing.multi.qrcode.QRCodeMultiReader();
    /**
     * Null until setDecodeOptions is called; both decode paths then pass null hints to ZXing.
     */
    private DecodeOptions options;

    public void setDecodeOptions(DecodeOptions options) {
        this.options = options;
    }

    @Override
    public Result[] decodeMultiple(BinaryBitmap image) throws Exception {
        // Exceptions from ZXing reach the caller unchanged; each found code becomes a DQR Result
        // in ZXing's order.
        com.google.zxing.Result[] found = reader.decodeMultiple(image.bitmap, options == null ? null : options.baseHints);
        Result[] results = new Result[found.length];
        for (int i = 0; i < found.length; i++) {
            results[i] = Result.of(found[i]);
        }
        return results;
    }

    @Override
    public Result decode(BinaryBitmap image) throws Exception {
        // Reads a single QR code with the same hints as decodeMultiple.
        return Result.of(reader.decode(image.bitmap, options == null ? null : options.baseHints));
    }

    @Override
    public void reset() {
        // Passes the reset straight to the ZXing reader.
        reader.reset();
    }
}
