/*
 * Turns each camera frame into NV21 bytes and rotates the luminance plane for quarter-turn
 * rotations. It then hands the plane to a subclass decoder and reports the outcome through the
 * listener. One buffer circulates through pendingBuffers: it is taken while a frame is processed
 * and put back when decoding fails. On any non-null result the buffer is handed to the
 * BarcodeResult objects instead, and the allocated flag is cleared so the next frame allocates a
 * fresh buffer. clear resets this state.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import com.didi.dqr.Result;
import com.didi.zxing.zxingbarcode.camera.FrameMetadata;
import com.didi.zxing.zxingbarcode.util.ImageUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ImageAnalyzer implements Analyzer {

    public final Queue<byte[]> pendingBuffers = new ConcurrentLinkedQueue<>();
    public byte[] rotatedBuffer;

    public final AtomicBoolean allocated = new AtomicBoolean(false);

    @Override
    public void analyze(@NonNull ImageProxy image, @NonNull OnAnalyzeListener onAnalyzeListener) {

        if (!allocated.get()) {
            int p = image.getWidth() * image.getHeight();
            // The NV21 size is a full luminance plane plus two quarter-size chroma planes. For
            // example, 640x480 gives 307200 + 76800*2 = 460800 bytes.
            final byte[] buffer = new byte[p + (p/4) * 2];
            pendingBuffers.add(buffer);
            allocated.set(true);
        }

        // While the buffer is taken by a frame still in progress, new frames are dropped without
        // any listener callback.
        if (pendingBuffers.isEmpty()) return;

        final byte[] data = pendingBuffers.poll();
        // poll can still return null if another caller took the buffer between the emptiness check
        // and this line.
        if (data == null) return;

        try {
            final int rotation = image.getImageInfo().getRotationDegrees();
            final int dataWidth = image.getWidth();
            final int dataHeight = image.getHeight();
            ImageUtils.yuv_420_888toNv21(image, data);

            final Result[] results;
            if (rotation == 90 || rotation == 270) {
                // Rotate the luminance data so the decoder sees an upright image.
                if (rotatedBuffer == null || rotatedBuffer.length != data.length) {
                    rotatedBuffer = new byte[data.length];
                }
                for (int y = 0; y < dataHeight; y++) {
                    for (int x = 0; x < dataWidth; x++) {
                        // Rotates 90 degrees clockwise: pixel (x, y) lands in row x, column
                        // dataHeight-1-y. With a 4x2 frame, pixel (0,0) goes to index 1. Only the
                        // first width*height luminance bytes are rewritten.
                        rotatedBuffer[x * dataHeight + dataHeight - y - 1] = data[x + y * dataWidth];
                    }
                }

                // The rotated plane is dataHeight wide and dataWidth tall, so the dimensions are
                // passed swapped.
                results = analyze(rotatedBuffer, dataHeight, dataWidth);
            } else {
                results = analyze(data, dataWidth, dataHeight);
            }

            if (results != null) {
                FrameMetadata frameMetadata = new FrameMetadata(dataWidth, dataHeight, rotation);
                // The buffer now belongs to the results and is not returned to the queue.
                // Resetting the flag makes the next frame allocate a new one.
                allocated.set(false);
                BarcodeResult[] barcodeResults = new BarcodeResult[results.length];
                for (int i = 0, size = results.length; i < size; i++) {
                    barcodeResults[i] = new BarcodeResult(data, ImageFormat.NV21, frameMetadata, results[i]);
                }
                if (barcodeResults.length > 0) {
                    onAnalyzeListener.onSuccess(barcodeResults);
                } else {
                    // An empty non-null array is reported as a failure. The flag is already
                    // cleared, so the next frame still gets a buffer.
                    onAnalyzeListener.onFailure(null);
                }
            } else {
                // No result, so the buffer goes back for reuse by the next frame.
                pendingBuffers.add(data);
                onAnalyzeListener.onFailure(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Conversion or decoding threw, so the buffer is returned the same way as on a plain
            // failure.
            pendingBuffers.add(data);
            onAnalyzeListener.onFailure(null);
        }
    }

    @Override
    public void clear() {
        // With the flag cleared and the queue emptied, the next analyze call allocates a fresh
        // buffer.
        allocated.set(false);
        pendingBuffers.clear();
        rotatedBuffer = null;
    }

    @Nullable
    public abstract Result[] analyze(byte[] data, int dataWidth, int dataHeight);
}
