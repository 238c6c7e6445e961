/*
 * Plain holder for camera orientation, frame rotation, display orientation, facing and camera id.
 */
package com.didi.safety.onesdk.callback;

import androidx.annotation.Keep;

@Keep
public class OneSdkCameraInfo {
    public int orientation;

    public int frameDegree;

    public int displayOrientation;

    public int facing;

    public int cameraId;
}
