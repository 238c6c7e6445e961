/*
 * Interpolates a map camera between two states for an Android animator, writing each frame into
 * one reused Camera instead of allocating a new one.
 */
package com.didi.hawaii.mapsdkv2.common.evaluator;

import android.animation.TypeEvaluator;

import com.didi.hawaii.mapsdkv2.core.Camera;
import com.didi.hawaii.mapsdkv2.jni.NativeSpeedUp;
import com.didi.map.outer.model.LatLng;

/**
 * 复用同一个Camera对象，减少内存分配
 */
public final class CameraEvaluator implements TypeEvaluator<Camera> {
  /**
   * Created on the first evaluate call and overwritten on every later call, so the returned object
   * changes each frame; callers that keep a frame must copy it.
   */
  public Camera camera;
  public final LatLngEvaluator latLngEvaluator = new LatLngEvaluator();
  public final AngleEvaluator angleEvaluator = AngleEvaluator.INSTANCE;
  public boolean disableInterpolation = false;

  public CameraEvaluator() {
  }

  public CameraEvaluator(boolean disableInterpolation) {
    this.disableInterpolation = disableInterpolation;
  }

  @Override
  public Camera evaluate(float v, Camera startValue, Camera endValue) {
    final LatLng targetCenter;
    // With interpolation disabled only the center and rotation jump to the end value; scale and
    // skew are still interpolated by v.
    if (!disableInterpolation) {
      targetCenter = latLngEvaluator.evaluate(v, startValue.getCenter(), endValue.getCenter());
    } else {
      targetCenter = endValue.getCenter();
    }
    float targetScale = NativeSpeedUp.floatEvaluateNative(startValue.getScale(), endValue.getScale(), v);
    // Rotation goes through the angle evaluator rather than the plain float path used for scale
    // and skew.
    float targetRotate =
        !disableInterpolation ?
            angleEvaluator.evaluate(v, startValue.getRotate(), endValue.getRotate()) :
            endValue.getRotate();
    float targetSkew = NativeSpeedUp.floatEvaluateNative(startValue.getSkew(), endValue.getSkew(), v);

    if (camera != null) {
      camera.set(targetCenter, targetScale, targetRotate, targetSkew);
    } else {
      camera = new Camera(targetCenter, targetScale, targetRotate, targetSkew);
    }
    return camera;
  }
}
