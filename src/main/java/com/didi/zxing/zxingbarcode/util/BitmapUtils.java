/*
 * Bitmaps of camera frames: an NV21 frame decoded (through JPEG) and turned upright by its rotation.
 */
package com.didi.zxing.zxingbarcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.didi.zxing.zxingbarcode.camera.FrameMetadata;

import java.io.ByteArrayOutputStream;

/**
 * Turns a camera frame into an upright Bitmap: the NV21 bytes are compressed to JPEG at quality
 * 90, decoded back, and then rotated by the frame's rotation when it is non-zero.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap getBitmap(byte[] nv21, FrameMetadata metadata) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A failed decode or a zero rotation returns the decoded bitmap as it is, with no extra
        // copy.
        if (bitmap == null || metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(metadata.getRotation());
        // Rotating by 90 or 270 swaps the sides, so a 640x480 frame comes back 480x640; filter
        // true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
