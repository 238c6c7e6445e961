/*
 * Maps each BadgeToken to a fixed set of color and dimension resource ids, then turns that set
 * into concrete colors and pixel sizes for a given Context. resolve looks up the token's
 * BadgeTokenSpec, resolves each color against the context's theme and each dimension to whole
 * pixels, and packs the results into a BadgeResolvedSpec. Fields the spec leaves unset come out as
 * 0, so a DOT carries only a background color and a diameter. Results depend on the Context's
 * resources and theme, so resolve should use the context the badge is drawn in.
 */
package com.didi.payment.wallet_ui_v2.badge.spec

import android.content.Context
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.badge.api.BadgeToken

/**
 * Token -> Spec 映射：集中管理默认参数。
 */
internal object BadgeSpecResolver {

    /**
     * Every token passed to resolve needs an entry here. NUMBER_RED and TEXT_YELLOW share the same
     * height, padding, corner and text dimensions, and only TEXT_YELLOW adds icon color, icon size
     * and item spacing.
     */
    private val tokenSpecs: Map<BadgeToken, BadgeTokenSpec> = mapOf(
        BadgeToken.DOT to BadgeTokenSpec(
            contentType = BadgeContentType.DOT,
            bgColorResId = R.color.pay99_color_badge_bg_red_02,
            diameterResId = R.dimen.pay99_dimen_badge_diameter
        ),
        BadgeToken.NUMBER_RED to BadgeTokenSpec(
            contentType = BadgeContentType.NUMBER,
            bgColorResId = R.color.pay99_color_badge_bg_red_02,
            textColorResId = R.color.pay99_color_grey_01,
            heightResId = R.dimen.pay99_dimen_badge_height,
            paddingHorizontalResId = R.dimen.pay99_dimen_badge_padding_horizontal,
            paddingTopResId = R.dimen.pay99_dimen_badge_padding_vertical,
            paddingBottomResId = R.dimen.pay99_dimen_badge_padding_vertical,
            cornerRadiusResId = R.dimen.pay99_dimen_badge_corner_radius,
            textSizeResId = R.dimen.pay99_dimen_badge_text_size,
            lineHeightResId = R.dimen.pay99_dimen_badge_line_height
        ),
        BadgeToken.TEXT_YELLOW to BadgeTokenSpec(
            contentType = BadgeContentType.TEXT,
            bgColorResId = R.color.pay99_color_yellow_3,
            textColorResId = R.color.pay99_color_black_1,
            iconColorResId = R.color.pay99_color_black_1,
            heightResId = R.dimen.pay99_dimen_badge_height,
            paddingHorizontalResId = R.dimen.pay99_dimen_badge_padding_horizontal,
            paddingTopResId = R.dimen.pay99_dimen_badge_padding_vertical,
            paddingBottomResId = R.dimen.pay99_dimen_badge_padding_vertical,
            cornerRadiusResId = R.dimen.pay99_dimen_badge_corner_radius,
            textSizeResId = R.dimen.pay99_dimen_badge_text_size,
            lineHeightResId = R.dimen.pay99_dimen_badge_line_height,
            iconSizeResId = R.dimen.pay99_dimen_badge_icon_size,
            itemSpacingResId = R.dimen.pay99_dimen_badge_item_spacing
        )
    )

    private fun resolveColor(context: Context, colorResId: Int): Int {
        // The theme-aware overload lets color resources that depend on the theme resolve against
        // this context's theme.
        return context.resources.getColor(colorResId, context.theme)
    }

    private fun resolveDimen(context: Context, dimenResId: Int): Int {
        // getDimensionPixelSize rounds to whole pixels, and a nonzero dimension never rounds below
        // 1px.
        return context.resources.getDimensionPixelSize(dimenResId)
    }

    fun resolve(context: Context, token: BadgeToken): BadgeResolvedSpec {
        // A token with no table entry throws IllegalStateException instead of falling back to a
        // default badge.
        val spec = tokenSpecs[token] ?: error("Unknown BadgeToken: $token")
        // Color ids are nullable and become 0 when null. Dimen ids treat 0 as unset, so takeIf
        // skips the resource lookup. For example, DOT's heightResId of 0 gives heightPx 0, while
        // its diameterResId is resolved.
        return BadgeResolvedSpec(
            contentType = spec.contentType,
            bgColor = resolveColor(context, spec.bgColorResId),
            textColor = spec.textColorResId?.let { resolveColor(context, it) } ?: 0,
            iconColor = spec.iconColorResId?.let { resolveColor(context, it) } ?: 0,
            diameterPx = spec.diameterResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            heightPx = spec.heightResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            paddingHorizontalPx = spec.paddingHorizontalResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            paddingTopPx = spec.paddingTopResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            paddingBottomPx = spec.paddingBottomResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            cornerRadiusPx = spec.cornerRadiusResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            textSizePx = spec.textSizeResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            lineHeightPx = spec.lineHeightResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            iconSizePx = spec.iconSizeResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0,
            itemSpacingPx = spec.itemSpacingResId.takeIf { it != 0 }?.let { resolveDimen(context, it) } ?: 0
        )
    }
}
