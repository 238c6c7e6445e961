/*
 * One decoded code: its text, raw bytes, the points that located it in the frame and its symbology.
 */
package com.didi.dqr;

/**
 * Immutable once built: the constructor keeps the given arrays and values as they are, and no
 * setter changes them.
 */
public class Result {
    private final String text;
    private final byte[] rawBytes;
    private final ResultPoint[] resultPoints;
    private final BarcodeFormat format;

    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public static Result of(com.google.zxing.Result result) {
        com.google.zxing.ResultPoint[] found = result.getResultPoints();
        // A null points array from ZXing becomes an empty array, so results made here never carry
        // null points.
        ResultPoint[] points = new ResultPoint[found == null ? 0 : found.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new ResultPoint(found[i].getX(), found[i].getY());
        }
        // The format is matched by enum name, which works because each DQR symbology has the same
        // name as ZXing's.
        return new Result(result.getText(), result.getRawBytes(), points, BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the stored array itself, so a caller that changes its entries changes this result.
     */
    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }
}
