/*
 * Extends BitmapTexture with a width, height and anchor pair kept as public mutable fields; res
 * and bitmap go to the parent constructor unchanged.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class AnchorTexture extends BitmapTexture {

  public int width;
  public int height;
  public float anchorX;
  public float anchorY;

  public AnchorTexture(@NonNull Resources res, @NonNull Bitmap bitmap, int width, int height,
                       float anchorX, float anchorY) {
    super(res, bitmap);
    this.width = width;
    this.height = height;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
  }
}
