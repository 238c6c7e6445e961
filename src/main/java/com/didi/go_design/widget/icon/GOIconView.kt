/*
 * A TextView for icon glyphs that uses the icon typeface from GOFontUtils, centers its content and
 * drops extra font padding so the glyph sits centered.
 */
package com.didi.go_design.widget.icon

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.didi.go_design.utils.GOFontUtils

open class GOIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private fun init(context: Context) {
        // The typeface lookup is skipped in the layout editor preview, so only centering and
        // padding apply there.
        if (!isInEditMode) {
            typeface = GOFontUtils.getIconTypeface(context)
        }
        includeFontPadding = false
        gravity = Gravity.CENTER
    }

    init {
        init(context)
    }
}
