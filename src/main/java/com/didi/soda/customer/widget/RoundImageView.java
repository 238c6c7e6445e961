/*
 * An image view whose picture is clipped to a rectangle with its own radius at each corner:
 * setCorner(leftTop, rightTop, leftBottom, rightBottom) in pixels.
 */
package com.didi.soda.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCorner(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        // Path radii go clockwise from the top-left corner, an x and a y value for each.
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
