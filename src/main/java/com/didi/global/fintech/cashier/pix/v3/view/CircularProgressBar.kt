/*
 * Draws a ring-shaped progress indicator: a full background circle with a clockwise arc over it,
 * sized by a progress value from 0 to 100. The constructors set the colors and stroke width, and
 * init builds both paints from them. setProgress clamps the value and invalidates the view, so
 * onDraw redraws both arcs.
 */
package com.didi.global.fintech.cashier.pix.v3.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.didi.global.fintech.cashier.pix.R

class CircularProgressBar : View {
    private var backgroundPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var rectF: RectF = RectF()

    private var backgroundColor = Color.LTGRAY
    private var progressColor = Color.BLUE
    private var progress = 0f
    private var progressWidth = 0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val attr: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CircularProgressBar,
            0, 0
        )
        backgroundColor =
            attr.getColor(R.styleable.CircularProgressBar_bgColor, Color.parseColor("#FFDD00"))
        progressColor =
            attr.getColor(R.styleable.CircularProgressBar_fgColor, Color.parseColor("#CCAA00"))
        progressWidth = attr.getDimension(R.styleable.CircularProgressBar_progressWidth, 4f)

        attr.recycle()
        // This must follow the attribute reads, since the paints copy the colors and width only
        // when they are built; later changes to those fields would not reach them.
        init()
    }

    private fun init() {
        backgroundPaint = Paint()
        backgroundPaint!!.setColor(backgroundColor)
        backgroundPaint!!.setStyle(Paint.Style.STROKE)
        backgroundPaint!!.setStrokeWidth(progressWidth)
        backgroundPaint!!.setAntiAlias(true)

        progressPaint = Paint()
        progressPaint!!.setColor(progressColor)
        progressPaint!!.setStyle(Paint.Style.STROKE)
        progressPaint!!.setStrokeWidth(progressWidth)
        progressPaint!!.setAntiAlias(true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()

        // The radius is inset by the stroke width. For example, a 200 by 100 view with width 4
        // gives centers 100 and 50 and a radius of 46.
        val radius = Math.min(centerX, centerY) - progressWidth

        // Sets left, top, right and bottom to a square centered in the view; both arcs share these
        // bounds.
        rectF[centerX - radius, centerY - radius, centerX + radius] = centerY + radius

        canvas.drawArc(rectF, 0f, 360f, false, backgroundPaint!!)

        // Turns a percentage into degrees: progress 25 gives a 90 degree sweep, drawn clockwise
        // from -90, which is the top.
        val sweepAngle = (progress / 100) * 360

        canvas.drawArc(rectF, -90f, sweepAngle, false, progressPaint!!)
    }

    fun setProgress(progress:Float) {
        // Values outside 0..100 are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0.0, Math.min(100.0, progress.toDouble())).toFloat()
        invalidate()
    }
}
