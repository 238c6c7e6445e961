/*
 * Holds every pixel size, color and flag that one tag token resolves to, so the renderer reads a
 * single immutable value. A null color or a zero size means that feature is off, which the helpers
 * below check.
 */
package com.didi.payment.wallet_ui_v2.tag.spec

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.didi.payment.wallet_ui_v2.tag.api.TagToken

data class TagResolvedSpec(
    val token: TagToken,

    @Px val heightPx: Int,

    @Px val paddingHorizontalPx: Int,
    @Px val paddingVerticalPx: Int,

    @Px val cornerRadiusPx: Int,

    @Px val borderWidthPx: Int,
    @ColorInt val borderColor: Int?,

    @ColorInt val backgroundColor: Int?,

    @Px val textSizePx: Float,
    val fontWeight: Int,
    @ColorInt val textColor: Int,

    val iconSupported: Boolean,
    @Px val iconWidthPx: Int,
    @Px val iconHeightPx: Int,
    @Px val iconMarginEndPx: Int
) {
    fun hasBackground(): Boolean = backgroundColor != null

    /**
     * A width without a color counts as no border.
     */
    fun hasBorder(): Boolean = borderWidthPx > 0 && borderColor != null

    val isFixedHeight: Boolean
        get() = heightPx > 0

    fun totalHeightPx(): Int = maxOf(heightPx, iconHeightPx)
}
