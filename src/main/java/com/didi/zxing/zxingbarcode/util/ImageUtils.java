/*
 * Frame conversions: a camera frame in YUV_420_888 (three planes, any row and pixel strides) to
 * NV21 (the Y plane, then V and U interleaved).
 */
package com.didi.zxing.zxingbarcode.util;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** Writes the frame into out, which holds width * height * 3 / 2 bytes. */
    public static void yuv_420_888toNv21(ImageProxy image, byte[] out) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, out, 0, 1);
        int chroma = width * height;
        copyPlane(planes[2], width / 2, height / 2, out, chroma, 2);
        copyPlane(planes[1], width / 2, height / 2, out, chroma + 1, 2);
    }

    private static void copyPlane(ImageProxy.PlaneProxy plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int index = offset;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[index] = buffer.get(buffer.position() + y * rowStride + x * pixelStride);
                index += step;
            }
        }
    }
}
