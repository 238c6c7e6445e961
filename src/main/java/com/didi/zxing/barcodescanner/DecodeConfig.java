/*
 * The scanner's decode settings: more barcode formats to read (names, comma-separated) and how
 * often (every n-th frame; 0 never) a frame with no code is tried again reversed.
 */
package com.didi.zxing.barcodescanner;

public interface DecodeConfig {
    String extraBarcodeFormats();

    int oppositeBinarizerRate();
}
