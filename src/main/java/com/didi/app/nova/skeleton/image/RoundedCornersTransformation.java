/*
 * Rounds the corners of a bitmap (all of them, or those of one side), with the image inset by
 * margin. With centerCrop the bitmap is first cropped to fill the target size. With a border
 * width, a border of that many pixels in borderColor is drawn along the rounded edge.
 */
package com.didi.app.nova.skeleton.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;


import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Part of the disk cache key and of the hash code.
     */
    private static final String ID = "com.didi.app.nova.skeleton.image.RoundedCornersTransformation";

    /**
     * Corner radius of the filled shape; the border's path uses this radius minus half the border
     * width.
     */
    private final int radius;
    /**
     * Insets the drawn image on every side; the bitmap outside the inset rectangle stays
     * transparent.
     */
    private final int margin;
    private final CornerType cornerType;
    private final boolean centerCrop;
    /**
     * Zero or below draws no border.
     */
    private final float borderWidth;
    private final int borderColor;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL, false);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this(context, radius, margin, cornerType, false);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType, boolean centerCrop) {
        this(radius, margin, cornerType, centerCrop, 0, 0);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, boolean centerCrop, float borderWidth,
                                        int borderColor) {
        this(radius, margin, CornerType.ALL, centerCrop, borderWidth, borderColor);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, boolean centerCrop, int borderWidth,
                                        int borderColor) {
        // The int border width widens to float, so this builds the same transformation as the
        // float overload.
        this(radius, margin, CornerType.ALL, centerCrop, borderWidth, borderColor);
    }

    private RoundedCornersTransformation(int radius, int margin, CornerType cornerType, boolean centerCrop, float borderWidth,
                                         int borderColor) {
        this.radius = radius;
        this.margin = margin;
        // A null corner type falls back to ALL, so roundedPath, hashCode and the cache key always
        // have a value.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
        this.centerCrop = centerCrop;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public RoundedCornersTransformation(Context context, float radius, int margin, CornerType cornerType, boolean centerCrop) {
        // The float radius is rounded to the nearest int, e.g. 7.5 gives 8 and 7.4 gives 7.
        this(context, Math.round(radius), margin, cornerType, centerCrop);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Without centerCrop the source keeps its own size and outWidth and outHeight are not
        // used. With centerCrop it is scaled and cropped to exactly outWidth by outHeight.
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        // An ARGB_8888 bitmap with alpha lets the cut-away corners and margin stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader maps source pixels one to one from the canvas origin, so the image is
        // not scaled; the rounded path only clips it. With margin 10, the pixels at x 0 to 9 are
        // left out.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Worked: a 200 by 100 source with margin 10 gives the rectangle from (10,10) to (190,90).
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawPath(roundedPath(rect, radius), paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centered on its path, so the rectangle moves in by half the width and
            // the whole border stays inside the filled shape. E.g. width 4 and radius 12 give an
            // inset of 2 and a border radius of 10, which follows the same curve.
            float inset = borderWidth / 2;
            rect.inset(inset, inset);
            canvas.drawPath(roundedPath(rect, Math.max(0, radius - inset)), border);
        }
        // Detaches the result from the canvas before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Path.addRoundRect takes eight values: an x and a y radius for top-left, top-right,
     * bottom-right and bottom-left, in that order. A corner given 0 stays square, so TOP rounds
     * only the first two corners and LEFT rounds top-left and bottom-left.
     */
    private Path roundedPath(RectF rect, float r) {
        float[] radii;
        switch (cornerType) {
            case TOP:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            case LEFT:
                radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                break;
            case RIGHT:
                radii = new float[]{0, 0, r, r, r, r, 0, 0};
                break;
            default:
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        // Compares every field that affects the drawn bitmap, so two instances count as equal only
        // when their output would match.
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType
                && other.centerCrop == centerCrop && other.borderWidth == borderWidth && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // A plain weighted int sum in which overflow simply wraps. Equal instances still hash the
        // same, since each field enters in the same way.
        return ID.hashCode() + radius * 1000 + margin * 100 + cornerType.ordinal() * 10 + (centerCrop ? 1 : 0)
                + Float.floatToIntBits(borderWidth) * 7 + borderColor * 31;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every field goes into the key as text, e.g. ID followed by "12,0,ALL,false,0.0,0". Any
        // difference in settings therefore gives its own disk cache entry.
        messageDigest.update((ID + radius + "," + margin + "," + cornerType + "," + centerCrop + "," + borderWidth + "," + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
