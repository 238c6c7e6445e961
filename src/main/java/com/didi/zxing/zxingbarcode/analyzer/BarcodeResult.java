/*
 * Holds one decoded result together with the image it came from. Camera results keep the raw
 * NV21-format bytes plus frame size and rotation. Still-image results keep the Bitmap and get
 * metadata with rotation zero. The bitmap width and height accessors swap the frame dimensions
 * when the rotation is a quarter turn. getBitmap converts camera bytes to a Bitmap on first use
 * and caches it in the bitmap field, so later calls return the same object.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.dqr.Result;
import com.didi.zxing.zxingbarcode.camera.FrameMetadata;
import com.didi.zxing.zxingbarcode.util.BitmapUtils;

/**
 * The barcode result.
 */
public class BarcodeResult {

    public enum SourceType {
        /**
         * The barcode source type is camera.
         */
        CAMERA,
        /**
         * The barcode source type is image.
         */
        IMAGE
    }

    public byte[] imageData;
    public int imageFormat;
    public FrameMetadata frameMetadata;
    public Result result;
    public SourceType sourceType;
    // Set directly for image decoding; created lazily from the frame data for camera decoding
    public Bitmap bitmap;

    public BarcodeResult(@NonNull byte[] imageData, int imageFormat,
                         @NonNull FrameMetadata frameMetadata, @NonNull Result result) {
        this.imageData = imageData;
        this.imageFormat = imageFormat;
        this.frameMetadata = frameMetadata;
        this.result = result;

        sourceType = SourceType.CAMERA;
    }

    public BarcodeResult(@NonNull Bitmap bitmap, @NonNull Result result) {
        this.bitmap = bitmap;
        this.result = result;
        // Rotation zero makes getBitmapWidth and getBitmapHeight return the bitmap's own size
        // unchanged.
        this.frameMetadata  = new FrameMetadata(bitmap.getWidth(),bitmap.getHeight(),0);

        this.imageData = null;
        // -1 marks that no raw format exists. getBitmap returns the stored bitmap before it
        // reaches the NV21 check.
        this.imageFormat = -1;

        sourceType = SourceType.IMAGE;
    }

    public int getBitmapWidth() {
        // Rotations of 90 or 270 swap the dimensions. For example, a 640x480 frame at rotation 90
        // gives a bitmap width of 480 and a height of 640.
        return frameMetadata.getRotation() % 180 == 0
                ? frameMetadata.getWidth() : frameMetadata.getHeight();
    }

    public int getBitmapHeight() {
        return frameMetadata.getRotation() % 180 == 0
                ? frameMetadata.getHeight() : frameMetadata.getWidth();
    }

    @NonNull
    public FrameMetadata getFrameMetadata() {
        return frameMetadata;
    }

    @NonNull
    public byte[] getImageData() {
        return imageData;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    @NonNull
    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    /**
     * @return The image bitmap.
     */
    @Nullable
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }

        // Reached only when nothing is cached yet; results built by ImageAnalyzer pass
        // ImageFormat.NV21, so they get past this check.
        if (imageFormat != ImageFormat.NV21) {
            throw new IllegalArgumentException("only support ImageFormat.NV21 for now.");
        }

        if (imageData != null) {
            // The converted bitmap is stored in the field, so the conversion runs at most once per
            // result.
            bitmap = BitmapUtils.getBitmap(imageData, frameMetadata);
        }

        return bitmap;
    }

    /**
     * @return the source type of this barcode.
     */
    @NonNull
    public SourceType getSourceType() {
        return sourceType;
    }
}
