/*
 * Told of the code the scanner read (from the camera or from an image), or the one the user picked.
 */
package com.didi.zxing.zxingbarcode.analyzer;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);
}
