/*
 * Draws a row of equal square cells and paints over the EditText's own rendering. The cell count
 * always follows the first LengthFilter, so the input limit and the number of cells stay matched.
 * On each draw the text is read again: filled cells show a character or a dot, and the next empty
 * cell is outlined in the darker colour while the view has focus. setInputStyle changes the style
 * and redraws.
 */
package com.didi.payment.wallet_ui.edit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2px

/**
 * Code / PIN input drawn as one cell per character (6 unless the layout sets a max length): a
 * rounded box for a ROUND style, an underline otherwise; a SECRET style shows each typed
 * character as a dot. The EditText's own text, cursor and background are hidden.
 */
open class WalletNewAuthCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * A style name such as "ROUND_SECRET": ROUND draws boxes, SECRET masks the characters.
     */
    class InputType(val name: String) {
        /**
         * These are substring checks, so "ROUND_SECRET" sets both flags. A name with neither gives
         * underlines and plain characters.
         */
        val round: Boolean get() = name.contains("ROUND")
        val secret: Boolean get() = name.contains("SECRET")
    }

    private var inputStyle = InputType("ROUND")
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cell = RectF()

    init {
        // The limit of 6 is added only when no length filter exists yet, so a max length set in
        // the layout is kept.
        if (filters.none { it is InputFilter.LengthFilter }) {
            filters = filters + InputFilter.LengthFilter(6)
        }
        // The caret, the background and the text colour are all hidden, so only what onDraw paints
        // is visible.
        isCursorVisible = false
        isLongClickable = false
        setBackgroundColor(Color.TRANSPARENT)
        setTextColor(Color.TRANSPARENT)
        cellPaint.style = Paint.Style.STROKE
        cellPaint.strokeWidth = 1f.dp2px()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = UiUtils.getColor(R.color.go_color_grey_1)
    }

    fun setInputStyle(type: InputType) {
        inputStyle = type
        invalidate()
    }

    /**
     * Reads the first LengthFilter; the fallback of 6 applies only if filters were later replaced
     * without one.
     */
    private fun cellCount(): Int =
        filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 6

    override fun onDraw(canvas: Canvas) {
        val count = cellCount()
        val gap = 8f.dp2px()
        val width = width - paddingLeft - paddingRight
        // A cell's side is the smaller of the per-cell share of the width and the inner height.
        // For example, 340 px of content width, 6 cells and an 8 px gap give (340 - 40) / 6 = 50.
        val size = minOf((width - gap * (count - 1)) / count, (height - paddingTop - paddingBottom).toFloat())
        // Whatever width is left over is split evenly on both sides, so the row is centred.
        val start = paddingLeft + (width - size * count - gap * (count - 1)) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        val content = text?.toString().orEmpty()
        textPaint.textSize = size / 2
        for (i in 0 until count) {
            val left = start + i * (size + gap)
            cell.set(left, top, left + size, top + size)
            cellPaint.color = UiUtils.getColor(
                if (i == content.length && hasFocus()) R.color.go_color_grey_1 else R.color.go_color_grey_4
            )
            if (inputStyle.round) {
                canvas.drawRoundRect(cell, 8f.dp2px(), 8f.dp2px(), cellPaint)
            } else {
                canvas.drawLine(cell.left, cell.bottom, cell.right, cell.bottom, cellPaint)
            }
            if (i < content.length) {
                if (inputStyle.secret) {
                    textPaint.style = Paint.Style.FILL
                    canvas.drawCircle(cell.centerX(), cell.centerY(), 5f.dp2px(), textPaint)
                } else {
                    // This moves the baseline so that the glyph's vertical middle sits on the
                    // cell's centre.
                    val y = cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
                    canvas.drawText(content[i].toString(), cell.centerX(), y, textPaint)
                }
            }
        }
    }
}
