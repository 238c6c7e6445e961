/*
 * The grey levels of a frame the DQR decoder reads; a ZXing luminance source, so ZXing's
 * binarizers read it. invert() gives the frame with dark and light swapped.
 */
package com.didi.dqr;

public abstract class LuminanceSource extends com.google.zxing.LuminanceSource {

    protected LuminanceSource(int width, int height) {
        super(width, height);
    }

    @Override
    public LuminanceSource invert() {
        final LuminanceSource source = this;
        return new LuminanceSource(getWidth(), getHeight()) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                row = source.getRow(y, row);
                for (int x = 0; x < getWidth(); x++) {
                    row[x] = (byte) (255 - (row[x] & 0xFF));
                }
                return row;
            }

            @Override
            public byte[] getMatrix() {
                byte[] matrix = source.getMatrix();
                byte[] inverted = new byte[getWidth() * getHeight()];
                for (int i = 0; i < inverted.length; i++) {
                    inverted[i] = (byte) (255 - (matrix[i] & 0xFF));
                }
                return inverted;
            }

            @Override
            public LuminanceSource invert() {
                return source;
            }
        };
    }
}
