/*
 * A point of the frame where a code was found (a finder pattern's centre), in frame pixels.
 */
package com.didi.dqr;

public class ResultPoint {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
