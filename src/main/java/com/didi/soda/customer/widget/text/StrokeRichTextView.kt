/*
 * Draws an outline behind a RichTextView's text. onDraw first strokes every laid-out line using
 * the view's own paint switched to stroke style, then lets the superclass paint the normal text on
 * top, so only the outer part of the stroke stays visible. Color, width and on/off come from XML
 * attributes or from the setters, and each setter forces a redraw.
 */
package com.didi.soda.customer.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class StrokeRichTextView : RichTextView {

    private var strokeColor: Int = DimenUtil.getColor(R.color.go_alias_color_background_senary)
    private var strokeWidth: Float = DimenUtil.getDimension(R.dimen.go_dimen_1)
    /**
     * Views built in code start with the stroke off, while views inflated with attributes get true
     * unless the XML sets strokeEnable to false.
     */
    private var strokeEnable = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Without an attribute set the field defaults above stay in place, so the stroke remains
        // off.
        if (attrs == null) {
            return
        }
        val ta = context.obtainStyledAttributes(attrs, com.didi.soda.customer.R.styleable.StrokeRichTextView)
        strokeEnable = ta.getBoolean(com.didi.soda.customer.R.styleable.StrokeRichTextView_strokeEnable, true)
        strokeColor =
            ta.getColor(com.didi.soda.customer.R.styleable.StrokeRichTextView_strokeColor, DimenUtil.getColor(R.color.go_alias_color_background_senary))
        strokeWidth =
            ta.getDimension(com.didi.soda.customer.R.styleable.StrokeRichTextView_strokeWidth, DimenUtil.getDimension(R.dimen.go_dimen_1))
        ta.recycle()
    }

    fun drawStroke(canvas: Canvas) {
        // The view's shared paint is reused, so its color, style and width are saved here and put
        // back after drawing; otherwise the fill pass in super.onDraw would paint with the stroke
        // settings.
        val paint = paint
        val oldColor = paint.color
        val oldStyle = paint.style
        val old = paint.strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = strokeColor
        val layout = layout
        layout ?: return
        text?.toString()?.let { text ->
            val offsetX = totalPaddingLeft
            val offsetY = totalPaddingTop
            for (index in 0 until layout.lineCount) {
                canvas.drawText(
                    text,
                    layout.getLineStart(index),
                    layout.getLineEnd(index),
                    layout.getLineLeft(index) + offsetX,
                    (layout.getLineBaseline(index) + offsetY).toFloat(),
                    paint
                )
            }
            paint.style = oldStyle
            paint.color = oldColor
            paint.strokeWidth = old
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeEnable) {
            drawStroke(canvas)
        }
        // Runs after the stroke so the filled glyphs cover the inner half of the outline.
        super.onDraw(canvas)
    }

    /**
     * Takes a color resource id and resolves it, not a ready color value.
     */
    fun setStrokeColor(colorRes: Int) {
        this.strokeColor = DimenUtil.getColor(colorRes)
        invalidate()
    }

    fun setStrokeEnable(enable: Boolean) {
        this.strokeEnable = enable
        invalidate()
    }

    /**
     * The width is in pixels, not dp.
     */
    fun setStrokeWidth(widthPx: Float) {
        this.strokeWidth = widthPx
        invalidate()
    }
}
