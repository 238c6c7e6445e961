/*
 * The scanner's overlay: the frame to hold a code in, the rest dimmed, with a scan line moving
 * through it (style 0) or standing still (style 1). Once codes were found it shows a marker on
 * each; tapping a marker tells the item-click listener its index.
 */
package com.didi.zxing.zxingbarcode.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * A view that redraws itself from a few fields that the setters change, each setter calling
 * invalidate. onDraw has two modes: result mode once points is non-empty, and scan mode otherwise.
 * Touch events are taken only in result mode with a listener set. The points are expected in view
 * coordinates, as drawn.
 */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val maskPaint = Paint().apply { color = Color.argb(0x80, 0, 0, 0) }
    private val framePaint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }
    private val linePaint = Paint().apply { color = Color.rgb(0x4C, 0xAF, 0x50); strokeWidth = 4f }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x4C, 0xAF, 0x50) }
    private var style = 0
    private var lineOffset = 0f
    private var points: List<Point> = emptyList()
    private var onItemClick: ((Int) -> Unit)? = null

    fun setViewfinderStyle(style: Int) {
        this.style = style
        invalidate()
    }

    fun setPointColor(color: Int) {
        pointPaint.color = color
        invalidate()
    }

    fun showResultPoints(points: List<Point>) {
        this.points = ArrayList(points)
        invalidate()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * Marker radius in pixels is 24 dp, for example 72 px at density 3. The same radius is drawn
     * and used as the tap target.
     */
    private val markerRadius get() = 24f * resources.displayMetrics.density

    /**
     * Returning true for every event while markers show keeps ACTION_DOWN consumed, so the later
     * ACTION_UP arrives here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.isEmpty() || onItemClick == null) {
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_UP) {
            // When markers overlap, the first one in the list whose centre is within the radius
            // wins.
            val index = points.indexOfFirst { hypot(it.x - event.x, it.y - event.y) <= markerRadius }
            if (index >= 0) {
                onItemClick?.invoke(index)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isNotEmpty()) {
            // Result mode dims the whole view, not just the area outside the frame, and draws
            // neither the frame nor the line.
            canvas.drawColor(maskPaint.color)
            points.forEach { canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), markerRadius, pointPaint) }
            return
        }
        // The frame is a centred square of 70% of the shorter side. On a 1080x1920 view, side is
        // 756, left 162 and top 582, and the four rectangles dim the strips around it.
        val side = min(width, height) * 0.7f
        val left = (width - side) / 2f
        val top = (height - side) / 2f
        canvas.drawRect(0f, 0f, width.toFloat(), top, maskPaint)
        canvas.drawRect(0f, top + side, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, top, left, top + side, maskPaint)
        canvas.drawRect(left + side, top, width.toFloat(), top + side, maskPaint)
        canvas.drawRect(left, top, left + side, top + side, framePaint)
        val y = if (style == 0) top + lineOffset else top + side / 2f
        canvas.drawLine(left, y, left + side, y, linePaint)
        if (style == 0) {
            // The line moves side/60 per redraw and wraps back to the top, so one pass takes 60
            // redraws, about a second at 16 ms apart.
            lineOffset = (lineOffset + side / 60f) % side
            postInvalidateDelayed(16)
        }
    }
}
