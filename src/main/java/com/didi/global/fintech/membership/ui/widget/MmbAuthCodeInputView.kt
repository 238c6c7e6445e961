/*
 * Turns an EditText into a fixed row of code boxes, one character per box. onDraw makes the text
 * the base class renders invisible, then draws one border drawable for each slot and paints each
 * entered character centred in its slot. The slot count is maxLength, which also sets the input
 * length filter and the minimum measured width. Box width, box height and spacing come from XML
 * attributes and default to 100, 100 and 24 pixels.
 */
package com.didi.global.fintech.membership.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.didi.global.fintech.membership.R

class MmbAuthCodeInputView : AppCompatEditText {

    private var maxLength: Int = 4

    private val borderBounds = Rect()

    private var borderWidth = 100

    private var borderHeight = 100

    private var borderSpacing = 24

    private var borderDrawable: Drawable? = null

    private var textColor = 0

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Without attributes the field defaults stay in place. A maxLength of 0 or less in XML is
     * raised to 1.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        val a = context.obtainStyledAttributes(attrs, R.styleable.MmbAuthCodeInputView)
        maxLength = a.getInteger(R.styleable.MmbAuthCodeInputView_android_maxLength, 4)
        maxLength = if (maxLength <= 1) 1 else maxLength
        borderWidth = a.getDimension(R.styleable.MmbAuthCodeInputView_borderWidth, 100f).toInt()
        borderHeight = a.getDimension(R.styleable.MmbAuthCodeInputView_borderHeight, 100f).toInt()
        borderSpacing = a.getDimension(R.styleable.MmbAuthCodeInputView_borderSpacing, 24f).toInt()
        // If the attribute is missing, borderDrawable stays null, so no boxes are drawn and only
        // the characters appear.
        a.getDrawable(R.styleable.MmbAuthCodeInputView_borderImage)?.run {
            borderDrawable = this
        }
        a.recycle()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)
        setMaxLength(maxLength)
        setLongClickable(false)
        setBackgroundColor(Color.TRANSPARENT)
        setCursorVisible(false)
    }

    /**
     * Character i is centred horizontally in slot i: x = i*(width+spacing) + width/2 minus the
     * glyph's bounds centre. With the defaults, slot 2 starts at 248 and its centre is at 298.
     * Vertically, the glyph is centred on the canvas height.
     */
    private fun drawDigits(canvas: Canvas) {
        val saveCount = canvas.saveCount
        canvas.translate(0f, 0f)
        val length = getEditableText().length
        for (i in 0 until length) {
            val w = getEditableText().get(i).toString()
            val paint = paint
            paint.color = textColor
            paint.getTextBounds(w, 0, 1, borderBounds)
            canvas.drawText(
                w,
                (i * (borderWidth + borderSpacing) + borderWidth / 2 - borderBounds.centerX()).toFloat(),
                (canvas.height / 2 + borderBounds.height() / 2).toFloat(),
                paint
            )
        }
        canvas.restoreToCount(saveCount)
    }

    /**
     * The current colour is saved and the text is made transparent so that super.onDraw shows no
     * text. The colour is then restored so drawDigits paints with it. Borders are drawn before
     * digits so the characters stay on top.
     */
    override fun onDraw(canvas: Canvas) {
        textColor = currentTextColor
        setTextColor(Color.TRANSPARENT)

        super.onDraw(canvas)
        setTextColor(textColor)
        drawBorders(canvas)
        drawDigits(canvas)
    }

    /**
     * The measured size grows to fit every box. With the defaults and 4 slots, the width is at
     * least 4*100 + 3*24 = 472 px and the height at least 100 px. The measure modes from the
     * incoming specs are kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = measuredWidth
        var height = measuredHeight
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val reserveWidth = borderWidth.times(maxLength) + borderSpacing.times(maxLength - 1)
        if (width < reserveWidth) width = reserveWidth
        if (height < borderHeight) height = borderHeight
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(width, widthMode),
            MeasureSpec.makeMeasureSpec(height, heightMode)
        )
    }

    /**
     * Negative values are ignored, while zero is accepted. This replaces every existing input
     * filter with a single length filter.
     */
    fun setMaxLength(max: Int) {
        if (max < 0) {
            return
        }
        maxLength = max
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
    }

    /**
     * Each box is given a drawable state. While the view is focused, the slot just after the last
     * character gets state_focused, filled slots get state_active and the rest get state_enabled,
     * so a state-list drawable can style each kind. After each box the canvas shifts right by one
     * box width plus spacing, and restoreToCount at the end undoes all the shifts.
     */
    private fun drawBorders(canvas: Canvas) {
        val editableLength = getEditableText().length
        borderBounds.left = 0
        borderBounds.top = (getHeight() - borderHeight) / 2
        borderBounds.right = borderWidth
        borderBounds.bottom = borderBounds.top + borderHeight
        val saveCount = canvas.saveCount
        canvas.save()
        for (i in 0 until maxLength) {
            borderDrawable?.bounds = borderBounds
            if (i == editableLength && isFocused) {
                borderDrawable?.state = intArrayOf(android.R.attr.state_focused)
            } else if (i < editableLength) {
                borderDrawable?.state = intArrayOf(android.R.attr.state_active)
            } else {
                borderDrawable?.state = intArrayOf(android.R.attr.state_enabled)
            }
            borderDrawable?.draw(canvas)
            canvas.save()
            canvas.translate((borderBounds.right + borderSpacing).toFloat(), 0f)
        }
        canvas.restoreToCount(saveCount)
        canvas.translate(0f, 0f)
    }
}
