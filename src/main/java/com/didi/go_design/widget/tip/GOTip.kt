/*
 * Paints its own bubble behind its two children: onDraw fills a rounded rectangle and a triangular
 * arrow in one paint, then the layout draws the text and close glyph on top. The arrow's room
 * comes from padding. applyPadding reserves arrowSize on the arrow's edge, and onDraw shrinks the
 * rectangle by the same amount on that edge, so the two must change together. The offset and
 * direction setters only redraw, while the location setter re-pads.
 */
package com.didi.go_design.widget.tip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

/**
 * A dark speech bubble with a text and a close glyph; its arrow sits on the top (location 0) or
 * bottom (location 1) edge, [setOffsetLeft] pixels from the left (centred when unset), and points
 * up (direction 0) or down (direction 1). Tapping the close glyph hides the tip and tells the
 * close listener.
 */
class GOTip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textView = GOTextView(context)
    private val closeView = GOIconView(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = GOResUtils.getColor(context, R.color.go_alias_color_background_inverse_primary)
    }
    private val path = Path()
    private val rect = RectF()
    private val radius = GOResUtils.getDimens(context, R.dimen.go_radius_12)
    private val arrowSize = GOResUtils.getDimensionPixelSize(context, R.dimen.go_dimen_12)
    private val padding = GOResUtils.getDimensionPixelSize(context, R.dimen.go_dimen_24)
    private var arrowLocation = 0
    private var arrowDirection = 0
    private var offsetLeft = -1f
    private var closeListener: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // LinearLayout skips onDraw by default, and without this neither bubble nor arrow would
        // ever be painted.
        setWillNotDraw(false)
        textView.setTextColor(GOResUtils.getColor(context, android.R.color.white))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GOResUtils.getDimens(context, R.dimen.go_font_size_24))
        closeView.setTextColor(GOResUtils.getColor(context, android.R.color.white))
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GOResUtils.getDimens(context, R.dimen.go_font_size_28))
        closeView.text = GOResUtils.getString(context, R.string.go_icon_close2_outlined)
        closeView.setPadding(padding / 2, 0, 0, 0)
        closeView.setOnClickListener {
            visibility = View.GONE
            closeListener?.invoke()
        }
        // A zero width with weight 1 gives the text all the width the close glyph leaves, so long
        // text wraps instead of pushing the glyph out.
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        applyPadding()
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setOffsetLeft(offset: Float) {
        offsetLeft = offset
        invalidate()
    }

    fun setArrowLocation(location: Int) {
        arrowLocation = location
        applyPadding()
    }

    fun setArrowPointingDirection(direction: Int) {
        arrowDirection = direction
        invalidate()
    }

    fun setOnCloseListener(listener: (() -> Unit)?) {
        closeListener = listener
    }

    private fun applyPadding() {
        // If arrowSize is 12 px and padding 24 px, location 0 gives 24 on top and 12 below: half
        // the padding around the content, plus the arrow's strip.
        val top = if (arrowLocation == 0) arrowSize else 0
        val bottom = if (arrowLocation == 1) arrowSize else 0
        setPadding(padding, padding / 2 + top, padding, padding / 2 + bottom)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val top = if (arrowLocation == 0) arrowSize.toFloat() else 0f
        val bottom = height - if (arrowLocation == 1) arrowSize.toFloat() else 0f
        rect.set(0f, top, width.toFloat(), bottom)
        canvas.drawRoundRect(rect, radius, radius, paint)
        // The arrow's centre is clamped so its base clears the rounded corners. With width 200,
        // radius 12 and arrowSize 12, x runs from 24 to 176, so an offset of 5 draws at 24. The
        // inner coerceAtLeast keeps the range valid in narrow views.
        val x = (if (offsetLeft < 0) width / 2f else offsetLeft)
            .coerceIn(radius + arrowSize, (width - radius - arrowSize).coerceAtLeast(radius + arrowSize))
        val edge = if (arrowLocation == 0) top else bottom
        // Location 0 with direction 0 puts the tip at y 0, in the reserved top strip. Location 1
        // with direction 1 puts it at the view's height.
        val tip = if (arrowDirection == 0) edge - arrowSize else edge + arrowSize
        path.reset()
        path.moveTo(x - arrowSize, edge)
        path.lineTo(x, tip)
        path.lineTo(x + arrowSize, edge)
        path.close()
        canvas.drawPath(path, paint)
        // Children are drawn after onDraw returns, so the text and glyph sit above the shapes
        // painted here.
        super.onDraw(canvas)
    }
}
