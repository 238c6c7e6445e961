/*
 * The symbologies the DQR decoder reads; each is ZXing's of the same name, which does the decoding.
 */
package com.didi.dqr;

public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

    public com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
