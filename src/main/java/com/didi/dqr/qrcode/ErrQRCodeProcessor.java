/*
 * Keeps the camera frames of a scan session that no code was read from yet: the scanner starts it
 * with its activity and stops it when it closes; each analysed frame is saved, the last one kept.
 */
package com.didi.dqr.qrcode;

public final class ErrQRCodeProcessor {
    private static final ErrQRCodeProcessor INSTANCE = new ErrQRCodeProcessor();

    private volatile byte[] lastImageData;

    public static ErrQRCodeProcessor getInstance() {
        return INSTANCE;
    }

    public void saveImageData(byte[] data) {
        lastImageData = data == null ? null : data.clone();
    }
}
