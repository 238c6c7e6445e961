/*
 * Draws a curved stroke under a primary tab and animates it growing in when the tab is selected
 * and shrinking away when it is deselected. The init block builds the curve once and hands it to a
 * PathMeasure. onDraw cuts a segment from that curve according to progress, selected and
 * useSegment. updateIndicator sets that state, then either shows the full curve at once or runs
 * animateIndicator. In animateIndicator, per-frame updates drive progress and alpha, while the
 * start and end listeners switch visibility. onMeasure takes the view's size from dimension
 * resources alone.
 */
package com.didi.go_design.widget.tab

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils

internal class GOPrimaryTabIndicator : View {

    companion object {
        internal const val MAX_ALPHA = 255
    }

    /**
     * Length of one grow or shrink pass, in milliseconds.
     */
    private val animationDuration = 150L

    private var animator: Animator? = null

    /**
     * Animated fraction from 0 to 1, written each frame by the update listener and read by onDraw
     * to size the segment.
     */
    private var progress: Float = 0f

    private var selected: Boolean = false

    private var paint = Paint()

    private var contourPath = Path()

    private var segmentPath = Path()

    private var pathMeasure = PathMeasure()

    /**
     * When false, onDraw draws the whole curve and ignores progress.
     */
    private var useSegment = true

    init {
        paint.style = Paint.Style.STROKE
        paint.color = GOResUtils.getColor(context, R.color.go_comp_primary_tab_indicator_color)
        paint.strokeWidth = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_size)
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

        contourPath = Path()
        segmentPath = Path()

        val startY = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_start_y)
        val centerX = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_contour_x)
        val endX = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_end_x)
        val endY = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_end_y)
        // Quadratic curve from (0, startY) to (endX, endY) with its control point at (centerX, 0);
        // onDraw starts its segment at the same startY.
        contourPath.moveTo(0f, startY)
        contourPath.quadTo(centerX, 0f, endX, endY)
        // The path is measured open (forceClosed false), so pathMeasure.length covers only the
        // curve that onDraw slices.
        pathMeasure.setPath(contourPath, false)
    }

    internal constructor(context: Context) : super(context)

    internal constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    internal constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int)
            : super(context, attr, defStyleAttr)

    fun updateIndicator(tabSelected: Boolean, drawFromInit: Boolean) {
        // With drawFromInit the indicator skips animation and appears at once with full opacity
        // and the full curve.
        useSegment = !drawFromInit
        selected = tabSelected

        if (drawFromInit) {
            paint.alpha = MAX_ALPHA
            visibility = View.VISIBLE
            invalidate()
        } else {
            animateIndicator()
        }
    }

    internal fun animateIndicator() {
        val a = animator
        // A call during a running animation starts nothing new; the running one reads selected on
        // every frame, so it follows the latest value.
        if (a != null && a.isRunning) {
            return
        }

        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = animationDuration
        anim.addUpdateListener {
            val value = it.animatedValue as Float
            progress = value

            // fade in while selecting, fade out while deselecting
            val alpha = if (selected) {
                (MAX_ALPHA * value).toInt()
            } else {
                (MAX_ALPHA * (1 - value)).toInt()
            }
            paint.alpha = alpha

            invalidate()
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }
            override fun onAnimationEnd(animation: Animator) {
            }
            override fun onAnimationCancel(animation: Animator) {
            }
            override fun onAnimationStart(animation: Animator) {
                // The view is made visible at the start only when selecting, so the growing curve
                // is seen from its first frame.
                if (selected) {
                    visibility = View.VISIBLE
                }
            }
        })
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }
            override fun onAnimationEnd(animation: Animator) {
                // The view is hidden only after a deselect pass has fully shrunk and faded the
                // curve.
                if (!selected) {
                    visibility = View.GONE
                }
            }
            override fun onAnimationCancel(animation: Animator) {
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
        anim.start()
        animator = anim
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Calling end() jumps to the final value and runs the end listeners, so a deselecting
        // indicator still ends up GONE.
        animator?.end()
        animator = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored. Width is the curve's end x plus the translate x
        // on both sides, and height is startY plus an extra margin.
        val endX = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_primary_tab_indicator_paint_end_x) +
                GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_primary_tab_indicator_paint_canvas_translate_x) * 2

        val startY = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_primary_tab_indicator_paint_start_y) +
                GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_primary_tab_indicator_paint_canvas_extra_y)

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(endX, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(startY, MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val tx = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_canvas_translate_x)
        val ty = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_canvas_translate_y)
        // This offset places the curve inside the margin that onMeasure adds around it.
        canvas.translate(tx, ty)

        segmentPath.reset()
        val startY = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_indicator_paint_start_y)
        segmentPath.moveTo(0f, startY)

        val len = pathMeasure.length
        // Example with len 100 and progress 0.3: selecting draws 0 to 30, growing from the start.
        // Deselecting draws 30 to 100, shrinking toward the end.
        if (useSegment) {
            if (selected) {
                pathMeasure.getSegment(0f, len * progress, segmentPath, true)
            } else {
                pathMeasure.getSegment(len * progress, len, segmentPath, true)
            }
        } else {
            pathMeasure.getSegment(0f, len, segmentPath, true)
        }

        canvas.drawPath(segmentPath, paint)
    }
}
