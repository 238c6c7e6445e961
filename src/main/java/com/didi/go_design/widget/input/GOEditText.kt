/*
 * An EditText that reads a font flavor and an optional line height from XML when it is
 * constructed, applies that line height or one mapped from the current text size, then sets the
 * typeface through GOFontUtils. While enableSelfScroll is set, it stops its parent from
 * intercepting touches from finger down until up or cancel, so a scrolling parent does not take
 * the gesture from the field.
 */
package com.didi.go_design.widget.input

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.TextViewCompat
import com.didi.go_design.R
import com.didi.go_design.utils.GOFontUtils
import com.didi.go_design.utils.GOResUtils

class GOEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Nest Action Down, to get touch event.
     * mapping GOEditText's scroll.
     * Call parent disallow if self scroll.
     */
    var enableSelfScroll = false


    /**
     * Runs from the init block; useTypeFace gates all of the attribute handling below.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        if (!useTypeFace()) {
            return
        }
        // The typed array is recycled right after the two values are read, before anything is
        // applied.
        val array = context.obtainStyledAttributes(attrs, R.styleable.GOEditText)
        val fontFlavor = array.getInt(R.styleable.GOEditText_go_text_font_flavor, 0)
        val lineHeight = array.getDimension(R.styleable.GOEditText_go_edit_text_line_height, 0f)
        array.recycle()
        // A line height of 0f means the attribute was not set, so it is derived from the text size
        // already applied by the superclass constructor.
        if (lineHeight == 0f) {
            syncLineHeightWithTextSize()
        } else {
            // The dimension is truncated to whole pixels, so 20.7f becomes 20.
            TextViewCompat.setLineHeight(this, lineHeight.toInt())
        }
        setTypeface(fontFlavor)
    }

    fun setTypeface(fontType: Int) {
        GOFontUtils.setTypeFace(this, fontType)
    }

    fun useTypeFace(): Boolean {
        return true
    }

    /**
     * Each event still reaches super.onTouchEvent, so cursor, selection and scrolling keep their
     * normal behavior; only parent interception changes.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (enableSelfScroll) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Cancel is handled like up so the parent gets interception back even when the gesture
            // is aborted.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (enableSelfScroll) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    init {
        init(context, attrs)
    }

    /**
     * Applies the design line height that matches the current text size, if any.
     */
    fun syncLineHeightWithTextSize() {
        // Sizes are compared as exact floats against each design dimension; a text size of
        // go_font_size_16 selects go_font_line_height_24, and a size that matches none of them
        // leaves the line height unchanged.
        val size = textSize
        val lineHeightSyncId = when {
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_14) -> R.dimen.go_font_line_height_20
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_16) -> R.dimen.go_font_line_height_24
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_18) -> R.dimen.go_font_line_height_26
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_20) -> R.dimen.go_font_line_height_28
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_24) -> R.dimen.go_font_line_height_32
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_26) -> R.dimen.go_font_line_height_34
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_28) -> R.dimen.go_font_line_height_36
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_32) -> R.dimen.go_font_line_height_40
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_36) -> R.dimen.go_font_line_height_44
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_40) -> R.dimen.go_font_line_height_56
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_44) -> R.dimen.go_font_line_height_60
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_48) -> R.dimen.go_font_line_height_64
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_56) -> R.dimen.go_font_line_height_72
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_60) -> R.dimen.go_font_line_height_76
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_64) -> R.dimen.go_font_line_height_80
            size == GOResUtils.getDimens(context, R.dimen.go_font_size_88) -> R.dimen.go_font_line_height_104
            else -> null
        }
        if (lineHeightSyncId != null) {
            // The chosen line height resource is resolved to whole pixels before it is applied.
            val dimensionPixelSize = GOResUtils.getDimensionPixelSize(context, lineHeightSyncId)
            TextViewCompat.setLineHeight(this, dimensionPixelSize)
        }
    }
}
