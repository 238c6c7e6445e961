/*
 * Draws the section strings as a vertical column of equal rows, each 1.4 times the paint's font
 * spacing, and turns a touch's y position into a row index. setSections replaces the list and
 * re-measures. The listener hears onTouched(true) on press, onLetterChanged only when the row
 * under the finger changes, and onTouched(false) on release or cancel.
 */
package com.didi.global.fintech.membership.ui.indexview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The letter column beside the country list: draws the section letters top to bottom, one row
 * each, and reports the letter under the finger while it is touched.
 */
class MembershipIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnIndexLetterChangedListener {
        fun onLetterChanged(indexChar: CharSequence?, index: Int, y: Float)
        fun onTouched(touched: Boolean)
    }

    private var sections: List<String> = emptyList()
    private var listener: OnIndexLetterChangedListener? = null
    /**
     * The last reported row. -1 means none yet in this touch, so the first DOWN always reports
     * because the clamped index is never below 0.
     */
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setSections(sections: List<String>) {
        this.sections = sections
        requestLayout()
        invalidate()
    }

    fun setOnIndexLetterChangedListener(listener: OnIndexLetterChangedListener?) {
        this.listener = listener
    }

    private fun rowHeight(): Float = paint.fontSpacing * 1.4f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (paint.textSize * 2).toInt() + paddingLeft + paddingRight
        // Height is the row count times the row height. For example, 26 sections with a 20px row
        // give 520px plus the vertical padding.
        val height = (rowHeight() * sections.size).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val row = rowHeight()
        // Each string is drawn at its row's centre. Subtracting half of ascent plus descent shifts
        // the baseline so the glyph sits vertically centred.
        sections.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, paddingTop + row * i + row / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (sections.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) listener?.onTouched(true)
                // Rows count from paddingTop, and a finger above or below the column is clamped to
                // the first or last row. For example, y = paddingTop + 2.5 rows gives index 2.
                val index = ((event.y - paddingTop) / rowHeight()).toInt().coerceIn(0, sections.size - 1)
                if (index != current) {
                    current = index
                    listener?.onLetterChanged(sections[index], index, event.y)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                listener?.onTouched(false)
            }
        }
        // Returning true keeps the MOVE and UP events of this gesture coming. An empty list
        // declines the gesture at DOWN.
        return true
    }
}
