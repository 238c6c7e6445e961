/*
 * The size of a frame and the degrees it is to be turned by to stand upright.
 */
package com.didi.zxing.zxingbarcode.camera;

public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
