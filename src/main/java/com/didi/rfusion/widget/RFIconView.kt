/*
 * A text view for one icon-font glyph. Its constructor sets the icon typeface, drops font padding
 * and centres the glyph.
 */
package com.didi.rfusion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.didi.rfusion.utils.RFFontUtils

/**
 * Draws one icon-font glyph (an rf_icon_* string) centred in its bounds.
 */
open class RFIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Layout editor previews skip loading the icon font.
        if (!isInEditMode) {
            typeface = RFFontUtils.getIconTypeface(context)
        }
        includeFontPadding = false
        gravity = Gravity.CENTER
    }
}
