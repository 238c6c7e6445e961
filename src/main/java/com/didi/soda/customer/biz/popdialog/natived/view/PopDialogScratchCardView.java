/*
 * Draws a grey rounded coating with a grid of logos into an offscreen bitmap and lets the user
 * wipe it away with a finger. onSizeChanged allocates the bitmap, its canvas and a pixel buffer.
 * onTouchEvent extends a path and invalidates. onDraw repaints the coating, clears the path out of
 * it and counts fully transparent pixels. Once at least 60 percent are clear, scheduleFinish posts
 * finishScratch, which reports completion, fades the view out and recycles its bitmaps. The
 * callback learns of the first touch and of completion.
 */
package com.didi.soda.customer.biz.popdialog.natived.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.go_design.R;
import com.didi.soda.customer.foundation.util.ResourceUtils;

/**
 * description : 刮刮卡
 */
public class PopDialogScratchCardView extends View {

    public interface Callback {

        void onStartScratch();

        void onScratchComplete();
    }

    public final Paint basePaint = new Paint();

    public final Paint innerPaint = new Paint();

    public final Paint erasePaint = new Paint();

    public final Path scratchPath = new Path();

    /**
     * Offscreen layer the size of the view, replaced on each size change and recycled when the
     * fade-out ends.
     */
    public Bitmap scratchBitmap;

    public Bitmap logoBitmap;

    public Canvas scratchCanvas;

    /**
     * Holds width times height pixels and is reused by every onDraw to measure how much has been
     * cleared.
     */
    public int[] pixels;

    public Callback callback;

    /**
     * Cleared when the card finishes or when onDraw finds no offscreen bitmap; while false,
     * touches are swallowed without scratching.
     */
    public boolean scratchEnabled = true;
    /**
     * Makes onStartScratch fire only for the first handled touch.
     */
    public boolean hasStarted = false;

    /**
     * Set before the finish is posted so that frames drawn in the meantime do not schedule it
     * again.
     */
    public boolean completed = false;

    /**
     * Side length of each logo tile and the unit of tile spacing; the eraser width comes from a
     * separate dimension.
     */
    public int brushSize = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80);

    public PopDialogScratchCardView(Context context) {
        super(context);
        init(context);
    }

    public PopDialogScratchCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopDialogScratchCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), com.didi.soda.customer.R.drawable.customer_icon_scrach_card_logo);
        // The logo is scaled to a brushSize square; createScaledBitmap may return the source
        // itself when the sizes already match, so the source is recycled only if a new bitmap came
        // back.
        logoBitmap = Bitmap.createScaledBitmap(defaultBitmap, brushSize, brushSize, true);
        if (logoBitmap != defaultBitmap) {
            defaultBitmap.recycle();
        }

        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(getResources().getColor(R.color.go_color_coolgrey_3));

        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(getResources().getColor(R.color.go_color_coolgrey_4));

        // CLEAR mode makes strokes set pixels to fully transparent instead of painting them, which
        // is exactly what the alpha count in onDraw measures.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setAntiAlias(true);
        erasePaint.setStrokeWidth(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_100));
    }

    /**
     * 绘制覆层
     */
    public final void drawCoating(Canvas canvas, int width, int height) {
        // A full-size rounded rectangle in the base colour, then one inset by go_dimen_8 on every
        // side with smaller corners in the inner colour, which leaves a border of the base colour.
        canvas.drawRoundRect(0, 0, width, height, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_28), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_28), basePaint);
        canvas.drawRoundRect(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8), width - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8),
                height - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20), innerPaint);
    }

    /**
     * 绘制logo
     */
    public final void drawLogoTiles(Canvas canvas, int width, int height) {
        if (logoBitmap != null) {
            int logotWidth = brushSize;
            int logoHeight = brushSize;
            // Tiles sit 2 * brushSize apart with one brushSize gap between them, and the leftover
            // width is split evenly as margins. For width 1000 and brushSize 80, hCount is 6, the
            // tiles span 80 * 11 = 880, hMargin is 60 and tiles start at x = 60, 220, ... 860. A
            // side shorter than 2 * brushSize gives a count of zero and no tiles.
            int hCount = width / (logotWidth * 2);
            int vCount = height / (logoHeight * 2);
            int hMargin = (width - (logotWidth * (2 * hCount - 1))) / 2;
            int vMargin = (height - (logoHeight * (2 * vCount - 1))) / 2;
            for (int i = 0; i < hCount; i++) {
                for (int j = 0; j < vCount; j++) {
                    canvas.drawBitmap(logoBitmap, logotWidth * i * 2 + hMargin, logoHeight * j * 2 + vMargin, null);
                }
            }
        }
    }

    public final void finishScratch() {
        // Touches are disabled first so nothing more is scratched during the fade.
        scratchEnabled = false;
        if (callback != null) {
            callback.onScratchComplete();
        }
        PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 1F, 0F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, alphaProperty);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                PopDialogScratchCardView.this.setVisibility(GONE);
                // After the 200 ms fade the view is GONE and both bitmaps are recycled, so it
                // cannot draw again with them.
                logoBitmap.recycle();
                scratchBitmap.recycle();
            }
        });
        animator.start();
    }

    public void scheduleFinish() {
        completed = true;
        // finishScratch runs on a later pass of the main message loop, outside the onDraw that
        // detected completion.
        post(new Runnable() {

            @Override
            public void run() {
                finishScratch();
            }
        });
    }

    public PopDialogScratchCardView setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public PopDialogScratchCardView setScratchEnabled(boolean scratchEnabled) {
        this.scratchEnabled = scratchEnabled;
        return this;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Without an offscreen bitmap, which happens until the view has a positive size, nothing
        // is drawn and scratching is turned off.
        if (scratchBitmap == null || scratchCanvas == null) {
            scratchEnabled = false;
            return;
        }
        // The coating is repainted every frame and the whole path erased again, so the bitmap
        // always reflects the full scratch history.
        drawCoating(scratchCanvas, getWidth(), getHeight());
        drawLogoTiles(scratchCanvas, getWidth(), getHeight());
        scratchCanvas.drawPath(scratchPath, erasePaint);
        scratchBitmap.getPixels(pixels
                , 0, getWidth(), 0, 0, getWidth(), getHeight());
        int purePixel = 0;
        for (int pixel : pixels) {
            // Counts pixels whose alpha byte is zero; the corners outside the rounded coating are
            // never painted, so they count as cleared from the start.
            if ((pixel & 0xff000000) == 0) {
                purePixel++;
            }
        }
        // Integer percentage: on a 1000 x 500 view, 300000 clear pixels give 30000000 / 500000 =
        // 60, which meets the threshold.
        if (!completed && purePixel * 100 / (getWidth() * getHeight()) >= 60) {
            scheduleFinish();
        }
        canvas.drawBitmap(scratchBitmap, 0, 0, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
        }
        if (w > 0 && h > 0) {
            scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);
            pixels = new int[w * h];
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled so the gesture is still consumed rather than passed to
        // views below.
        if (!scratchEnabled) {
            return true;
        }
        if (!hasStarted) {
            hasStarted = true;
            if (callback != null) {
                callback.onStartScratch();
            }
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // DOWN starts a new subpath and MOVE extends it; other actions add nothing but still
        // trigger a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scratchPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratchPath.lineTo(x, y);
                break;
        }
        invalidate();
        return true;
    }
}
