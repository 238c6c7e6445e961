package com.didi.go_design.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.didiglobal.font.DIDIFontUtils

/**
 * The kit's typefaces: the icon font that draws the `go_icon_*` glyphs, and the text font in its
 * flavours (0 regular, 1 medium, 2 bold, 3 extra bold). A font that cannot be loaded falls back
 * to the platform's default of the same weight.
 */
object GOFontUtils {

    private const val ICON_FONT = "font/go_design_icon.ttf"

    @Volatile
    private var iconTypeface: Typeface? = null

    @JvmStatic
    fun getIconTypeface(context: Context): Typeface {
        iconTypeface?.let { return it }
        return try {
            Typeface.createFromAsset(context.applicationContext.assets, ICON_FONT).also { iconTypeface = it }
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
    }

    @JvmStatic
    fun getFontTypeface(context: Context, flavor: Int): Typeface =
        DIDIFontUtils.getDidiTypeface(context, flavor)
            ?: if (flavor >= 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

    @JvmStatic
    fun setTypeFace(textView: TextView, flavor: Int) {
        textView.typeface = getFontTypeface(textView.context, flavor)
    }
}
