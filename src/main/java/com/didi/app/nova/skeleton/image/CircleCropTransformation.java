/*
 * A Glide bitmap transformation that crops a bitmap to a centered circle, using the shorter side
 * as the diameter. It does not use outWidth or outHeight. All instances compare equal, share one
 * hash and write the same disk-cache key, so Glide can reuse a cached result from any instance.
 */
package com.didi.app.nova.skeleton.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 将图片剪裁为圆形的转换器。
 *
 * @deprecated
 */
@Deprecated()
public class CircleCropTransformation extends BitmapTransformation {
    // 缓存key中的版本号
    public static final int VERSION = 1;

    /**
     * Raising VERSION changes this key, so results cached under the old key are no longer matched.
     */
    public static final String CACHE_KEY = "com.didi.app.nova.skeleton.image.CircleCropTransformation" + "." + VERSION;

    public CircleCropTransformation(Context context) {
    }

    @Override
    public boolean equals(Object o) {
        // Any instance equals any other, which keeps equals consistent with the constant hashCode.
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return 163903394;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 400x300 source, size is 300 and the output is 300x300.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());

        // A matching bitmap is taken from the pool if one is available; when the pool returns
        // null, a new one is allocated.
        Bitmap recycled = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (recycled == null) {
            recycled = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        // For 400x300, x = 50 and y = 0, the offset of the centered square.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, crop to center
            Matrix matrix = new Matrix();
            // Shifting the shader by (-50, 0) maps source column 50 to canvas x 0, which centers
            // the crop.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // For size 300, the circle is centered at (150,150) with radius 150, touching every edge.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return recycled;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        try {
            // Every instance writes the same bytes, which matches equals.
            messageDigest.update(CACHE_KEY.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
    }
}
