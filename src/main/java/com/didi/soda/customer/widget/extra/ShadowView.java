/*
 * Draws a blurred rounded-rectangle shadow behind its own background and content. The constructors
 * read the CustomerShadowLayout attributes into the public fields, and setupPaint then copies them
 * into shadowPaint once; changing a field afterwards has no effect until setupPaint runs again. On
 * each draw the background is wrapped once in an InsetDrawable, and the shadow rectangle is
 * painted before the normal View drawing runs on top.
 */
package com.didi.soda.customer.widget.extra;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.soda.customer.R;

public class ShadowView extends View {

    public int shadowColor = Color.argb(90, 0, 0, 0);
    public float blurRadius = 30;
    public float yShadowRadius = 0;
    public float xShadowRadius = 0;
    public float shadowAlpha = 1.0f;
    public float shadowDx = 0;
    public float shadowDy = 0;
    public int insetPadding = 0;
    public boolean antiAlias = true;
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int insetOffset;

    public ShadowView(@NonNull Context context) {
        this(context, null);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters here: setupPaint reads the fields that loadAttributes has just filled, so
        // swapping the two calls would build the paint from the defaults.
        loadAttributes(context, attrs);
        setupPaint();
        insetOffset = 0;
    }

    public final void loadAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerShadowLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(R.styleable.CustomerShadowLayout_customer_shadow_color, shadowColor);
            yShadowRadius = typedArray.getDimension(R.styleable.CustomerShadowLayout_customer_y_shadow_radius, yShadowRadius);
            xShadowRadius = typedArray.getDimension(R.styleable.CustomerShadowLayout_customer_x_shadow_radius, xShadowRadius);
            blurRadius = typedArray.getDimension(R.styleable.CustomerShadowLayout_customer_shadow_blur, blurRadius);
            shadowDx = typedArray.getDimension(R.styleable.CustomerShadowLayout_customer_shadow_dx, shadowDx);
            shadowDy = typedArray.getDimension(R.styleable.CustomerShadowLayout_customer_shadow_dy, shadowDy);
            antiAlias = typedArray.getBoolean(R.styleable.CustomerShadowLayout_customer_is_set_antialias, true);
            shadowAlpha = typedArray.getFraction(R.styleable.CustomerShadowLayout_customer_shadow_alpha, 1, 1, 1f);
            insetPadding = (int) typedArray.getDimension(R.styleable.CustomerShadowLayout_customer_shadow_inset_padding, 0);
            typedArray.recycle();
        }
    }

    public final boolean applyInsetBackground() {
        final Drawable drawable = getBackground();
        // Returning early for an existing InsetDrawable keeps repeated draw calls from nesting
        // wrappers, so after the first draw this returns false until the background is replaced.
        if (drawable == null || drawable instanceof InsetDrawable) {
            return false;
        }
        // Each side is inset by its padding plus insetPadding. For example, 10 px of padding and
        // an insetPadding of 5 leave a 15 px band where the shadow shows around the background.
        final InsetDrawable insetBackground
                = new InsetDrawable(drawable, getPaddingLeft() + insetPadding, getPaddingTop() + insetPadding, getPaddingRight() + insetPadding, getPaddingBottom() + insetPadding);
        setBackground(insetBackground);
        return true;
    }

    public final void setupPaint() {
        shadowPaint.setAntiAlias(antiAlias);
        shadowPaint.setColor(shadowColor);
        // This must come after setColor, because setColor also sets the alpha. The final alpha is
        // shadowAlpha * 255 whatever the color's own alpha, e.g. 0.5 gives 127.
        shadowPaint.setAlpha((int) (shadowAlpha * 255));
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
    }

    private RectF getRectF() {
        // The rectangle is the padded area moved by shadowDx and shadowDy; for example, a width of
        // 200, left and right padding of 10 and a dx of 4 give left 14 and right 194.
        RectF rectF = new RectF(getPaddingLeft() + shadowDx,
                getPaddingTop() + shadowDy,
                getWidth() - getPaddingRight() + shadowDx,
                getHeight() - getPaddingBottom() + shadowDy);

        // The constructor sets insetOffset to 0, so the rectangle only grows if a caller raises it
        // later.
        if (insetOffset > 0) {
            rectF.left -= insetOffset;
            rectF.top -= insetOffset;
            rectF.right += insetOffset;
            rectF.bottom += insetOffset;
        }

        return rectF;
    }

    @Override
    public void draw(Canvas canvas) {
        applyInsetBackground();
        // Drawing the shadow before super.draw puts it beneath the background and content.
        canvas.drawRoundRect(getRectF(), xShadowRadius, yShadowRadius, shadowPaint);
        super.draw(canvas);
    }

    public float getmInsetPaddingOffset() {
        return insetPadding;
    }

    public void setShadowAlpha(float alpha) {
        alpha = alpha < 0 ? 0 : alpha;
        alpha = alpha > 1 ? 1 : alpha;
        // Scales the configured shadowAlpha instead of replacing it, after clamping the argument
        // to 0..1 (an argument of 2 becomes 1). With a shadowAlpha of 0.5 and an argument of 0.4
        // the paint gets (int)(0.5*255*0.4) = 51, and since shadowAlpha itself is untouched,
        // repeated calls don't compound.
        int resultAlpha = (int) (shadowAlpha * 255 * alpha);
        shadowPaint.setAlpha(resultAlpha);
        invalidate();
    }
}
