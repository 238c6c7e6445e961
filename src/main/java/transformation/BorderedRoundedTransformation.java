/*
 * Rounds all corners of a bitmap, with the image inset by margin, and draws a border of
 * borderWidth pixels in borderColor along the rounded edge. With centerCrop the bitmap is first
 * cropped to fill the target size.
 */
package transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BorderedRoundedTransformation extends BitmapTransformation {

    private static final String ID = "transformation.BorderedRoundedTransformation";

    private final int radius;
    private final int margin;
    private final boolean centerCrop;
    private final float borderWidth;
    private final int borderColor;

    public BorderedRoundedTransformation(Context context, int radius, int margin, boolean centerCrop, float borderWidth,
                                         int borderColor) {
        this.radius = radius;
        this.margin = margin;
        this.centerCrop = centerCrop;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public BorderedRoundedTransformation(Context context, int radius, int margin, boolean centerCrop, int borderWidth,
                                         int borderColor) {
        this(context, radius, margin, centerCrop, (float) borderWidth, borderColor);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            float inset = borderWidth / 2;
            rect.inset(inset, inset);
            canvas.drawRoundRect(rect, Math.max(0, radius - inset), Math.max(0, radius - inset), border);
        }
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderedRoundedTransformation)) {
            return false;
        }
        BorderedRoundedTransformation other = (BorderedRoundedTransformation) o;
        return other.radius == radius && other.margin == margin && other.centerCrop == centerCrop
                && other.borderWidth == borderWidth && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 100 + (centerCrop ? 1 : 0) + Float.floatToIntBits(borderWidth) * 7
                + borderColor * 31;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + margin + "," + centerCrop + "," + borderWidth + "," + borderColor)
                .getBytes(Charset.forName("UTF-8")));
    }
}
