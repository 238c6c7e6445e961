/*
 * Decodes within a rectangle of the frame; the inherited whole-frame call is routed to the region
 * method with the full frame as the region (origin 0,0 and size width by height).
 */
package com.didi.zxing.zxingbarcode.analyzer;

import androidx.annotation.Nullable;

import com.didi.dqr.Result;

public abstract class AreaRectAnalyzer extends ImageAnalyzer{

    public float rectRatio = 0.8f;
    public int left = 0;
    public int top = 0;

    @Nullable
    @Override
    public Result[] analyze(byte[] data, int width, int height) {
        // Analyze the whole frame.
        return analyze(data, width, height, 0, 0, width, height);
    }

    @Nullable
    public abstract Result[] analyze(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height);
}
