package com.didi.rfusion.utils

import android.content.Context
import android.graphics.Typeface
import com.didi.go_design.utils.GOFontUtils

/**
 * RFusion's typefaces: its icon glyphs share the GO Design icon font.
 */
object RFFontUtils {
    @JvmStatic
    fun getIconTypeface(context: Context): Typeface = GOFontUtils.getIconTypeface(context)
}
