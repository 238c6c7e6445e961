/*
 * Draws a View inline within text. getSize measures the view and lays it out at its natural size,
 * returns its width and sizes the line to its height. draw then paints it at the text's vertical
 * center, relying on that earlier measurement.
 */
package com.didi.global.globaluikit.richinfo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 这是一个自定义View的Span
 */
public class CustomViewSpan extends ReplacementSpan {
    protected View view;

    public CustomViewSpan(View view) {
        this.view = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 将View绘制到文字所在行，并使其相对文字垂直居中
     *
     * @param x              起始绘制位置
     * @param y              绘制文字的baseLine
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // transY 为View绘制的纵向起点，使其相对文字垂直居中
        int transY = (fm.descent + y + y + fm.ascent) / 2 - view.getMeasuredHeight() / 2;
        // Save and restore keep the translation from shifting later drawing on this canvas.
        canvas.save();
        canvas.translate(x, transY);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        // Laying out at left 0 makes getRight equal the measured width, which is returned as the
        // span's advance.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        if (fm != null) {
            // 调整 FontMetricsInt 参数 drawLable 计算绘制区域空间时 所取参数
            int height = view.getMeasuredHeight();
            fm.ascent = fm.top = -height / 2;
            fm.descent = fm.bottom = height / 2;
        }

        return view.getRight();
    }
}
