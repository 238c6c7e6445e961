/*
 * Draws the circular liveness mask as a full-screen view: the area outside a circle is filled with
 * backColor, a track ring and a progressColor arc run around the circle, and after onFaceOk a
 * gradient band sweeps through it. The geometry is fixed once in init from the screen size, a 125
 * dp radius and a 215 dp top offset less the status bar, so the circle is centred on the screen
 * width, not on the view's own width. updateStatus and setProgress invalidate only when a value
 * changes, and onDraw also logs colour traces in colourful mode.
 */
package com.didi.security.difaceglobal.bioassay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.difaceglobal.R;
import com.didi.security.difaceglobal.utils.DisplayUtils;
import com.didichuxing.dfbasesdk.utils.MathUtils;

public class RoundMaskLiveness extends View {

    public static final int RADIUS_DP = 125;
    public static final int TOP_OFFSET_DP = 215;
    public static final int TRACK_COLOR = 0xfff5f5f5;
    /**
     * Static and mutable, so a change applies to every instance drawn afterwards.
     */
    public static int progressColor = 0xff3388ff;

    public final int strokeWidth;
    /**
     * Gap in pixels between the ring's square and the filled mask edge; the mask opening has
     * radius radius minus arcInset.
     */
    public final int arcInset;
    public int progress;
    public int backColor = Color.WHITE;

    public int radius;

    public int left;
    public int top;

    public int screenWidth;
    public int screenHeight;

    public Paint paint;
    public RectF progressRect;

    public Bitmap gradientBitmap;
    public boolean faceOk;
    public Path clipPath;
    public int[] center;
    public Context context;
    /**
     * Colour seen by the previous onDraw; it starts at -999, which the white start value of
     * backColor does not equal.
     */
    public int lastBackColor = -999;

    public RoundMaskLiveness(@NonNull Context context) {
        super(context);

        this.context = context;
        strokeWidth = DisplayUtils.dip2px(getContext(), 5);
        arcInset = DisplayUtils.dip2px(getContext(), 10);

        init();
    }

    public RoundMaskLiveness(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        strokeWidth = DisplayUtils.dip2px(getContext(), 5);
        arcInset = DisplayUtils.dip2px(getContext(), 10);

        init();
    }

    private void init() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        radius = DisplayUtils.dip2px(getContext(), RADIUS_DP);

        // x of the circle's bounding square: for example, a 1080 px screen with a 375 px radius
        // gives 540-375=165, which centres the circle.
        left = (screenWidth / 2) - radius;
        // y of the bounding square's top edge: 215 dp in pixels less DisplayUtils.getStatusBar.
        top = DisplayUtils.dip2px(getContext(), TOP_OFFSET_DP) - DisplayUtils.getStatusBar(context);
        if (center == null) {
            center = new int[2];
        }
        center[0] = left + radius;
        center[1] = top + radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.df_face_gradient_rect_area);
        bitmapHeight = gradientBitmap.getHeight();
        // The sweep band starts a third of its height above the circle's top edge; for example, a
        // 300 px bitmap gives -100.
        gradientOffset = -bitmapHeight / 3;
    }

    public void updateStatus(int status, int progress) {
        // Redraws only when colour or progress actually changed, so repeated identical updates
        // cost no draw.
        if (backColor != status || this.progress != progress) {
            backColor = status;
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Progress is held to 0..100 before the comparison, so a request that clamps to the
        // current value causes no redraw.
        progress = MathUtils.clamp(progress, 0, 100);
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public int getArcTop() {
        return top + strokeWidth / 2; //宽线的话，会有一半在外面
    }

    public int getProgress() {
        return progress;
    }

    public ValueAnimator sweepAnimator;
    public int gradientOffset;
    public int bitmapHeight;
    public Rect clipRect;
    public boolean rectAnimCancelled;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // isColorful is true only in global colourful mode on the first draw after backColor
        // changed, so traces and cache checks run once per colour change rather than on every
        // frame.
        final boolean isColorful = OneSdkManager.isGlobalColorful() && backColor != lastBackColor;
        final boolean isColorfulDrawCache = ApolloHolder.isColorfulDrawCache();
        if (isColorful && isColorfulDrawCache) {
            //backColor变化，开启缓存
            setDrawingCacheEnabled(true);
        }
        lastBackColor = backColor;

        // The mask opening is inset by arcInset from the ring's bounding square, which leaves a
        // band between the filled area and the ring.
        RectF innerArcRect = new RectF(
                left + arcInset,
                top + arcInset,
                left + radius * 2 - arcInset,
                top + radius * 2 - arcInset
        );
        // The mask is two filled shapes split at the circle's centre line: backPath covers
        // everything above it except the upper half of the opening (arcTo from 0° with sweep -180°
        // traces the top half counter-clockwise), and bottomPath covers everything below it except
        // the lower half.
        Path backPath = new Path();
        backPath.lineTo(screenWidth, 0);
        backPath.lineTo(screenWidth, top + radius);
        backPath.lineTo(screenWidth - left - arcInset, top + radius);
        backPath.arcTo(innerArcRect, 0, -180);
        backPath.lineTo(0, top + radius);
        backPath.lineTo(0, 0);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backColor);
        canvas.drawPath(backPath, paint);

        Path bottomPath = new Path();
        bottomPath.moveTo(screenWidth, top + radius);
        bottomPath.lineTo(screenWidth - left + arcInset, top + radius);
        bottomPath.arcTo(innerArcRect, 0, 180);
        bottomPath.lineTo(left, top + radius);
        bottomPath.lineTo(0, top + radius);
        bottomPath.lineTo(0, screenHeight);
        bottomPath.lineTo(screenWidth, screenHeight);
        bottomPath.lineTo(screenWidth, top + radius);
        canvas.drawPath(bottomPath, paint);

        int x = center[0];
        int y = center[1];

        // Built once and reused, since left, top and radius never change after init; it is inset
        // by half the stroke so the whole stroke stays inside the circle's square.
        if (progressRect == null) {
            progressRect = new RectF(left + strokeWidth / 2, top + strokeWidth / 2,
                    left + radius * 2 - strokeWidth / 2, top + radius * 2 - strokeWidth / 2);
        }

        paint.setColor(TRACK_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A full TRACK_COLOR ring first, then the progress arc from 90°, the bottom of the circle
        // in Android's clockwise-from-3-o'clock angles; progress 25 sweeps 90° to the 9 o'clock
        // point.
        canvas.drawArc(progressRect, 90, 360, false, paint);

        if (progress != 0) {
            paint.setColor(progressColor);
            paint.setStrokeCap(Paint.Cap.ROUND);
            int progressSweep = (int) (360 * (progress / 100.0f));
            canvas.drawArc(progressRect, 90, progressSweep, false, paint);
        }

        // The band draws only between onFaceOk and cancelRectAnim; rectAnimCancelled is never
        // reset, so a later onFaceOk does not bring it back.
        if (faceOk && !rectAnimCancelled) {
            if (clipPath == null) {
                clipPath = new Path();
                clipPath.addCircle(x, y, radius, Path.Direction.CCW);
            }

            // clipRect spans the circle's width and one bitmap height starting at top plus
            // gradientOffset, and later frames only move its top and bottom; intersecting it with
            // clipPath, a circle of full radius, keeps the stretched bitmap inside the circle.
            if (clipRect == null) {
                int clipLeft = left;
                int clipTop = top + gradientOffset;
                int clipRight = screenWidth - left;
                int clipBottom = clipTop + bitmapHeight;

                clipRect = new Rect(clipLeft, clipTop, clipRight, clipBottom);
            } else {
                clipRect.top = top + gradientOffset;
                clipRect.bottom = clipRect.top + bitmapHeight;
            }

            canvas.clipRect(clipRect);
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
            canvas.drawBitmap(gradientBitmap, null, clipRect, paint);

            // Created once on the first band frame: it moves gradientOffset linearly over 3000 ms
            // and restarts forever, and each frame posts a redraw that shifts clipRect.
            if (sweepAnimator == null) {
                sweepAnimator = ValueAnimator.ofInt(gradientOffset, radius * 2 - bitmapHeight);
                sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
                sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
                sweepAnimator.setInterpolator(new LinearInterpolator());
                sweepAnimator.setDuration(3000);
                sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        gradientOffset = (int) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                sweepAnimator.start();
            }
        }


        if (isColorful) {
            OneSdkManager.getColorFaceMsg().append("->drawMaskView:")
                    .append("sw=").append(screenWidth)
                    .append(",sh=").append(screenHeight)
                    .append(",dr=").append(radius)
                    .append(",dl=").append(left)
                    .append(",dt=").append(top)
                    .append(",rh=").append(bitmapHeight)
                    .append(",bgColor=").append(Integer.toHexString(backColor));

            // With caching on, it samples the left-edge pixel at mid-height, which lies in the
            // mask fill outside the circle, records whether it equals backColor and how long the
            // read took, and then turns caching off so ordinary frames skip this.
            if (isColorfulDrawCache) {
                long start = System.currentTimeMillis();
                Bitmap cache = getDrawingCache();
                if (cache != null && cache.getWidth() > 0 && cache.getHeight() > 0) {
                    final int cacheColor = cache.getPixel(0, cache.getHeight() / 2);
                    long end = System.currentTimeMillis();
                    OneSdkManager.getColorFaceMsg().append("->drawMaskCache:")
                            .append("pixel=").append(Integer.toHexString(cacheColor))
                            .append(",expect=").append(cacheColor == backColor ? 1 : 0)
                            .append(",cacheTime=").append(end - start);
                }
                //turn off
                setDrawingCacheEnabled(false);
            }
        }
        // Clears the fill, stroke width and round cap set above so the next frame starts from
        // default paint settings, with anti-aliasing kept on.
        paint.reset();
        paint.setAntiAlias(true);
    }

    public void onFaceOk() {
        faceOk = true;
        invalidate();
    }

    public void cancelRectAnim() {
        // Does nothing when no sweep is running; otherwise it stops the sweep, drops the animator
        // and redraws once without the band.
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            rectAnimCancelled = true;
            sweepAnimator = null;
            invalidate();
        }
    }
}
