/*
 * Maps each TagToken to a complete TagResolvedSpec by reading dimension resources from the given
 * context and mixing in the caller's colors. resolve dispatches with an exhaustive when, so a new
 * TagToken value fails to compile until a builder is added here. Each builder fills every field,
 * using 0 or null for features its style lacks. Outline styles keep borderColor, filled styles
 * keep backgroundColor, and WEAK keeps neither. Sizes are read fresh on every call, so the results
 * follow the context's current resources.
 */
package com.didi.payment.wallet_ui_v2.tag.spec

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.tag.api.TagToken

object TagSpecResolver {

    fun resolve(
        context: Context,
        token: TagToken,
        @ColorInt textColor: Int,
        @ColorInt borderColor: Int,
        @ColorInt backgroundColor: Int
    ): TagResolvedSpec {
        return when (token) {
            // The border and background colors are dropped here because WEAK draws only text.
            TagToken.WEAK -> buildWeakSpec(context, textColor)
            TagToken.MEDIUM_OUTLINE -> buildMediumOutlineSpec(context, textColor, borderColor)
            TagToken.MEDIUM_FILLED -> buildMediumFilledSpec(context, textColor, backgroundColor)
            TagToken.STRONG_FILLED -> buildStrongFilledSpec(context, textColor, backgroundColor)
            TagToken.STRONG_ICON_OUTLINE -> buildStrongIconOutlineSpec(context, textColor, borderColor)
        }
    }

    /**
     * Plain text with no padding, height, background or border; heightPx 0 makes measureSize fall
     * back to the measured content height.
     */
    fun buildWeakSpec(
        context: Context,
        @ColorInt textColor: Int
    ): TagResolvedSpec {
        return TagResolvedSpec(
            token = TagToken.WEAK,
            heightPx = 0,
            paddingHorizontalPx = 0,
            paddingVerticalPx = 0,
            cornerRadiusPx = 0,
            borderWidthPx = 0,
            borderColor = null,
            backgroundColor = null,
            textSizePx = dimenToFloat(context, R.dimen.pay99_dimen_tag_text_size_medium),
            fontWeight = Typeface.NORMAL,
            textColor = textColor,
            iconSupported = false,
            iconWidthPx = 0,
            iconHeightPx = 0,
            iconMarginEndPx = 0
        )
    }

    /**
     * Transparent fill with a stroke in borderColor; it shares height, padding and corner sizes
     * with MEDIUM_FILLED.
     */
    fun buildMediumOutlineSpec(
        context: Context,
        @ColorInt textColor: Int,
        @ColorInt borderColor: Int
    ): TagResolvedSpec {
        return TagResolvedSpec(
            token = TagToken.MEDIUM_OUTLINE,
            heightPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_height_medium),
            paddingHorizontalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_horizontal),
            paddingVerticalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_vertical_medium),
            cornerRadiusPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_corner_radius),
            borderWidthPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_border_width),
            borderColor = borderColor,
            backgroundColor = null,
            textSizePx = dimenToFloat(context, R.dimen.pay99_dimen_tag_text_size_medium),
            fontWeight = Typeface.NORMAL,
            textColor = textColor,
            iconSupported = false,
            iconWidthPx = 0,
            iconHeightPx = 0,
            iconMarginEndPx = 0
        )
    }

    /**
     * Filled counterpart of the medium outline, with no stroke and its own text size resource.
     */
    fun buildMediumFilledSpec(
        context: Context,
        @ColorInt textColor: Int,
        @ColorInt backgroundColor: Int
    ): TagResolvedSpec {
        return TagResolvedSpec(
            token = TagToken.MEDIUM_FILLED,
            heightPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_height_medium),
            paddingHorizontalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_horizontal),
            paddingVerticalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_vertical_medium),
            cornerRadiusPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_corner_radius),
            borderWidthPx = 0,
            borderColor = null,
            backgroundColor = backgroundColor,
            textSizePx = dimenToFloat(context, R.dimen.pay99_dimen_tag_text_size_medium_filled),
            fontWeight = Typeface.NORMAL,
            textColor = textColor,
            iconSupported = false,
            iconWidthPx = 0,
            iconHeightPx = 0,
            iconMarginEndPx = 0
        )
    }

    /**
     * Taller, bold variant with its own vertical padding and text size, and no stroke.
     */
    fun buildStrongFilledSpec(
        context: Context,
        @ColorInt textColor: Int,
        @ColorInt backgroundColor: Int
    ): TagResolvedSpec {
        return TagResolvedSpec(
            token = TagToken.STRONG_FILLED,
            heightPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_height_strong),
            paddingHorizontalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_horizontal),
            paddingVerticalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_vertical_strong),
            cornerRadiusPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_corner_radius),
            borderWidthPx = 0,
            borderColor = null,
            backgroundColor = backgroundColor,
            textSizePx = dimenToFloat(context, R.dimen.pay99_dimen_tag_text_size_strong),
            fontWeight = Typeface.BOLD,
            textColor = textColor,
            iconSupported = false,
            iconWidthPx = 0,
            iconHeightPx = 0,
            iconMarginEndPx = 0
        )
    }

    /**
     * The only style with iconSupported true, so setIcon can show a drawable only for this token.
     * It pairs the strong height with the medium vertical padding and medium text size, and draws
     * an outline instead of a fill.
     */
    fun buildStrongIconOutlineSpec(
        context: Context,
        @ColorInt textColor: Int,
        @ColorInt borderColor: Int
    ): TagResolvedSpec {
        return TagResolvedSpec(
            token = TagToken.STRONG_ICON_OUTLINE,
            heightPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_height_strong),
            paddingHorizontalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_horizontal),
            paddingVerticalPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_padding_vertical_medium),
            cornerRadiusPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_corner_radius),
            borderWidthPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_border_width),
            borderColor = borderColor,
            backgroundColor = null,
            textSizePx = dimenToFloat(context, R.dimen.pay99_dimen_tag_text_size_medium),
            fontWeight = Typeface.NORMAL,
            textColor = textColor,
            iconSupported = true,
            iconWidthPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_icon_size),
            iconHeightPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_icon_height),
            iconMarginEndPx = dimenToPixelSize(context, R.dimen.pay99_dimen_tag_icon_margin_end)
        )
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and turns any non-zero size into at least 1 px,
     * so thin borders and paddings never round down to nothing.
     */
    fun dimenToPixelSize(context: Context, @DimenRes resId: Int): Int {
        return context.resources.getDimensionPixelSize(resId)
    }

    /**
     * getDimension keeps the fractional pixel value, which applyTextStyle passes to setTextSize as
     * COMPLEX_UNIT_PX.
     */
    fun dimenToFloat(context: Context, @DimenRes resId: Int): Float {
        return context.resources.getDimension(resId)
    }
}
