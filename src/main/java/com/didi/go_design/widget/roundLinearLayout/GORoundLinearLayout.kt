/*
 * Rounds the corners of a LinearLayout by limiting both its own drawing and its children's drawing
 * to a rounded-rectangle path. Corner radii come from XML attributes at construction or from the
 * setters, and bounds follows the view size from onSizeChanged. Each draw pass rebuilds the path
 * from these values. On API 28 and above the canvas is clipped to the path; below that the content
 * is drawn into an offscreen layer and then masked with the path using DST_IN.
 */
package com.didi.go_design.widget.roundLinearLayout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import com.didi.go_design.R

/**
 * 方便快速实现4角圆角
 *
 * 使用方式如下：
 *
 * GORoundLinearLayout
 *  android:layout_width="wrap_content"
 *  android:layout_height="wrap_content"
 *  android:orientation="vertical"
 *  app:go_rll_top_left_radius="10dp"
 *  app:go_rll_top_right_radius="10dp"
 *  app:go_rll_bottom_left_radius="10dp"
 *  app:go_rll_bottom_right_radius="10dp">
 *
 *  </GORoundLinearLayout>
 *
 */
class GORoundLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Corner radii in pixels. Each is used as both the x and y radius of its corner, so corners
     * are circular arcs, and zero leaves a corner square.
     */
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    private val roundPath = Path()
    /**
     * DST_IN keeps the layer pixels already drawn only where the path is painted, so everything
     * outside the rounded shape becomes transparent; anti-aliasing softens the curved edge.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        isDither = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * View-local rectangle of the current size; it stays empty until the first onSizeChanged.
     */
    private val bounds = RectF()

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.GORoundLinearLayout)
        // 上边圆角
        topLeftRadius = typedArray.getDimension(
            R.styleable.GORoundLinearLayout_go_rll_top_left_radius,
            0f
        )
        topRightRadius =
            typedArray.getDimension(R.styleable.GORoundLinearLayout_go_rll_top_right_radius, 0f)
        // 下边圆角
        bottomLeftRadius = typedArray.getDimension(
            R.styleable.GORoundLinearLayout_go_rll_bottom_left_radius,
            0f
        )
        bottomRightRadius = typedArray.getDimension(
            R.styleable.GORoundLinearLayout_go_rll_bottom_right_radius,
            0f
        )

        // 设置整体的圆角
        val radius = typedArray.getDimension(R.styleable.GORoundLinearLayout_go_rll_radius, -1f)
        // -1 marks the attribute as absent. Any value of zero or more overrides all four
        // per-corner values: go_rll_radius="8dp" at density 2 gives 16px on every corner.
        if (radius >= 0) {
            setRadius(radius)
        }
        typedArray.recycle()
    }

    /**
     * Resets and refills the shared path on every call, so setter changes and size changes take
     * effect on the next draw with no extra bookkeeping.
     */
    private fun buildRoundPath(): Path {
        roundPath.reset()
        roundPath.addRoundRect(
            bounds, floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomLeftRadius, bottomLeftRadius,
                bottomRightRadius, bottomRightRadius
            ), Path.Direction.CW
        )
        return roundPath
    }

    private fun dispatchDrawClipped(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(buildRoundPath())
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dispatchDrawClipped(canvas)
        } else {
            dispatchDrawWithMask(canvas)
        }
    }

    private fun dispatchDrawWithMask(canvas: Canvas) {
        // The content must be drawn into the layer before the mask, because DST_IN only trims what
        // is already there. Restore then composites the masked layer onto the canvas.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        canvas.drawPath(buildRoundPath(), maskPaint)
        canvas.restore()
    }

    private fun drawClipped(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(buildRoundPath())
        super.draw(canvas)
        canvas.restore()
    }

    private fun drawMaskedLayer(canvas: Canvas) {
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        super.draw(canvas)
        canvas.drawPath(buildRoundPath(), maskPaint)
        canvas.restore()
    }

    /**
     * super.draw is called inside both helpers, where lint cannot see it.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawClipped(canvas)
        } else {
            drawMaskedLayer(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Path coordinates are view-local, so the rectangle always starts at 0,0.
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    fun setBottomLeftRadius(radius: Float) {
        bottomLeftRadius = radius
        postInvalidate()
    }

    fun setBottomRightRadius(radius: Float) {
        bottomRightRadius = radius
        postInvalidate()
    }

    /**
     * Sets all four corners at once. postInvalidate only schedules a redraw and may be called from
     * any thread.
     */
    fun setRadius(radius: Float) {
        topLeftRadius = radius
        topRightRadius = radius
        bottomLeftRadius = radius
        bottomRightRadius = radius
        postInvalidate()
    }

    fun setTopLeftRadius(radius: Float) {
        topLeftRadius = radius
        postInvalidate()
    }

    fun setTopRightRadius(radius: Float) {
        topRightRadius = radius
        postInvalidate()
    }
}
