/*
 * Turns device orientation updates into a rotation relative to the current camera's mounted
 * orientation, for callers to read through getRotation.
 */
package com.didi.security.difaceglobal.appeal;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.camera.DiFaceCameraManager;
import com.didichuxing.dfbasesdk.utils.LogUtils;

public class OrientationListenerImpl extends OrientationEventListener {

    public final DiFaceCameraManager cameraManager;
    /**
     * 相对当前摄像头的旋转角度
     */
    public int rotation;

    public OrientationListenerImpl(Context context, @NonNull DiFaceCameraManager cameraManager) {
        super(context);
        this.cameraManager = cameraManager;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Unknown orientation and camera lookup failures both leave the last computed rotation
        // unchanged.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraManager.getCurrentCameraId(), info);
            // Rounds to the nearest multiple of 90: 50 gives 90, and 350 gives 360, which the
            // modulo below folds in.
            int step = ((orientation + 45) / 90) * 90;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera mirrors the image, so the step is subtracted. For example,
                // sensor 270 with step 90 gives (270 - 90 + 360) % 360 = 180, while a back camera
                // at 90 with step 90 gives 180.
                rotation = (info.orientation - step + 360) % 360;
            } else {
                rotation = (info.orientation + step) % 360;
            }
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
    }
}
