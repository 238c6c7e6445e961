/*
 * Reads codes from the camera's frames: analyze() tells the listener what one frame held;
 * clear() drops the buffers kept between frames.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

public interface Analyzer {

    void analyze(@NonNull ImageProxy image, @NonNull OnAnalyzeListener onAnalyzeListener);

    void clear();

    interface OnAnalyzeListener {
        void onSuccess(@NonNull BarcodeResult[] barcodeResults);

        void onFailure(@Nullable Exception exception);
    }
}
