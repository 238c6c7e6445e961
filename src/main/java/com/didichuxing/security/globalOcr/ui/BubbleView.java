/*
 * Draws a gray speech bubble, a rounded rectangle with a small downward tail, with white text
 * centered in its body, and can pop it up beside another view for a set time. onDraw rebuilds the
 * shape from the current size on every pass. show() re-anchors the view inside a ConstraintLayout,
 * so the view needs an id and must be a child of that container.
 */
package com.didichuxing.security.globalOcr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class BubbleView extends View {

    public Paint fillPaint;

    public Paint textPaint;

    public Path bubblePath;

    public String text;

    public RectF bubbleRect;

    public float cornerRadius = 20f;  // 圆角半径
    public float tailHeight = 30f;    // 尖端高度


    public BubbleView(Context context) {
        super(context);
        init();
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置填充颜色
        fillPaint.setColor(Color.GRAY);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        bubblePath = new Path();
        text = "气泡提示";

        bubbleRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        // Text height scales with the view, at a third of its full height including the tail.
        textPaint.setTextSize(height/3);

        bubblePath.reset();
        // 创建圆角矩形
        bubbleRect.set(0, 0, width, height - tailHeight);
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // 创建底部尖端
        float left = width * 3 / 4;
        // Example: with width 400 and height 130 the body spans y 0 to 100, and the triangle has
        // its base from x 285 to 315 at y 100 and its tip at (300, 130).
        bubblePath.moveTo(left - tailHeight / 2, height - tailHeight);
        bubblePath.lineTo(left + tailHeight / 2, height - tailHeight);
        bubblePath.lineTo(left, height);
        bubblePath.close();

        canvas.drawPath(bubblePath, fillPaint);

        float bottomExceed = textPaint.descent() - textPaint.ascent();
        // Half the glyph box height minus the descent is the offset from the body's vertical
        // center down to the baseline that centers the text; with ascent -30 and descent 8 it is
        // 11, so a 100-tall body gets its baseline at 61.
        float bottomCenter = bottomExceed / 2 - textPaint.descent();
        canvas.drawText(text, width / 2, bottomCenter + (height - tailHeight) / 2, textPaint);
    }

    public void setText(String text) {
        this.text = text;
        // invalidate triggers onDraw so the new text is drawn.
        invalidate();
    }

    public void show(ConstraintLayout mContainer, View associatedView, int closeTime) {
        setVisibility(View.VISIBLE);

        ConstraintSet set = new ConstraintSet();
        set.clone(mContainer);
        set.connect(getId(), ConstraintSet.TOP, mContainer.getId(), ConstraintSet.TOP);
        set.connect(getId(), ConstraintSet.BOTTOM, mContainer.getId(), ConstraintSet.BOTTOM);
        set.connect(getId(), ConstraintSet.START, associatedView.getId(), ConstraintSet.START);
        set.connect(getId(), ConstraintSet.END, associatedView.getId(), ConstraintSet.END);

        // Top and bottom are both tied to the container, so a bias of 0.35 places the bubble above
        // its middle, while start and end center it horizontally on the associated view.
        set.setVerticalBias(getId(), 0.35f);

        set.applyTo(mContainer);

        // Hides after closeTime milliseconds with INVISIBLE, which keeps the space the view takes
        // in the layout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        }, closeTime);
    }
}
