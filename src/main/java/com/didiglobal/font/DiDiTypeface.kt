package com.didiglobal.font

/**
 * The weights of the DiDi Sans family. [type] is the number the design specs use for a weight
 * (0 regular, 1 medium, 2 bold, 3 extra bold); [assetPath] the font file in the app's assets.
 */
enum class DiDiTypeface(val type: Int, val assetPath: String) {
    FONT_REGULAR(0, "font/DiDiSans-Regular.otf"),
    FONT_MEDIUM(1, "font/DiDiSans-Medium.otf"),
    FONT_BOLD(2, "font/DiDiSans-Bold.otf"),
    FONT_EXTEA_BOLD(3, "font/DiDiSans-ExtraBold.otf");

    companion object {
        /** The weight for a spec number; an unknown number reads as regular. */
        @JvmStatic
        fun fromType(type: Int): DiDiTypeface = values().firstOrNull { it.type == type } ?: FONT_REGULAR
    }
}
