/*
 * Reads QR codes from a picture (a saved photo or screenshot) with the DQR readers: one code, or
 * every code of the picture.
 */
package com.didi.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.LuminanceSource;
import com.didi.dqr.MultiFormatReader;
import com.didi.dqr.Result;
import com.didi.dqr.common.HybridBinarizer;
import com.didi.dqr.multi.qrcode.QRCodeMultiReader;

public final class ImageDecoder {

    private ImageDecoder() {
    }

    /** The text of the code in the picture, or null when it holds none. */
    public static String syncDecodeQRCode(Context context, Bitmap bitmap) {
        LuminanceSource source = luminance(bitmap);
        for (LuminanceSource attempt : new LuminanceSource[]{source, source.invert()}) {
            try {
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(attempt))).getText();
            } catch (Exception notFound) {
                // try the next
            }
        }
        return null;
    }

    /** Every QR code in the picture, or null when it holds none. */
    public static Result[] syncDecodeMultiQRCode(Context context, Bitmap bitmap) {
        try {
            return new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance(bitmap))));
        } catch (Exception notFound) {
            return null;
        }
    }

    /** The picture's grey levels (ITU-R BT.601 luma of each pixel). */
    private static LuminanceSource luminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final byte[] luma = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luma[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
        }
        return new LuminanceSource(width, height) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                if (row == null || row.length < width) {
                    row = new byte[width];
                }
                System.arraycopy(luma, y * width, row, 0, width);
                return row;
            }

            @Override
            public byte[] getMatrix() {
                return luma;
            }
        };
    }
}
