/*
 * Turns a NavigationHeaderToken into concrete header styling in two steps. resolveTokenSpec reads
 * the colors from resources, collects the dimen resource IDs and picks the variant's layout.
 * resolveToSpec then converts each dimen ID to pixels through dimenToPixelSize to build a
 * NavigationHeaderResolvedSpec. Callers must run resolveTokenSpec first and pass its result, with
 * a Context, to resolveToSpec. Only the layout depends on the token; colors and dimensions are the
 * same for every variant.
 */
package com.didi.payment.wallet_ui_v2.navigation_header.spec

import android.content.Context
import android.util.TypedValue
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderToken
import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderVariant

/**
 * 导航头规格解析器
 *
 * 将 [NavigationHeaderToken] 解析为 [NavigationHeaderTokenSpec]，
 * 再将其求值为 [NavigationHeaderResolvedSpec]。
 *
 * 本类只做"查表 + 求值"，不包含任何业务判断逻辑。
 * 对应层级：Token → Spec（查表解析）
 */
object NavigationHeaderSpecResolver {

    /**
     * dimen 资源 ID 转像素尺寸（Int）。
     */
    fun Context.dimenToPixelSize(dimenResId: Int): Int {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 pixel for any nonzero
        // dimension; an unknown ID throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(dimenResId)
    }

    /**
     * 根据变体选择对应的布局资源。
     */
    fun resolveLayoutId(variant: NavigationHeaderVariant): Int {
        // The when is used as an expression with no else branch, so every variant must map to a
        // layout; a new variant will not compile until it gets one here.
        return when (variant) {
            NavigationHeaderVariant.HOME ->
                R.layout.fin_view_nav_home
            NavigationHeaderVariant.DEFAULT_ICON ->
                R.layout.fin_view_nav_default_icon
            NavigationHeaderVariant.DEFAULT_TEXT ->
                R.layout.fin_view_nav_default_text
        }
    }

    fun spToPixels(context: Context, sp: Float): Int {
        // The value is scaled by display density and the user's font scale, then toInt truncates
        // toward zero rather than rounding, e.g. 14sp at density 3 and font scale 1.1 gives 46.2,
        // then 46.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            context.resources.displayMetrics
        ).toInt()
    }

    fun resolveToSpec(context: Context, tokenSpec: NavigationHeaderTokenSpec): NavigationHeaderResolvedSpec {
        // Colors are passed through as already-resolved ints; each dimen ID is resolved against
        // this context's resources, so pixel values follow its density and configuration
        // qualifiers.
        return NavigationHeaderResolvedSpec(
            backgroundColor = tokenSpec.backgroundColor,
            iconContainerBackgroundColor = tokenSpec.iconContainerBackgroundColor,
            mainTextColor = tokenSpec.mainTextColor,
            subTextColor = tokenSpec.subTextColor,
            textLinkColor = tokenSpec.textLinkColor,
            heightPx = context.dimenToPixelSize(tokenSpec.heightDimen),
            paddingHorizontalPx = context.dimenToPixelSize(tokenSpec.paddingHorizontalDimen),
            paddingVerticalPx = context.dimenToPixelSize(tokenSpec.paddingVerticalDimen),
            gapPx = context.dimenToPixelSize(tokenSpec.gapDimen),
            iconSizePx = context.dimenToPixelSize(tokenSpec.iconSizeDimen),
            iconGapPx = context.dimenToPixelSize(tokenSpec.iconGapDimen),
            mainTextSizePx = context.dimenToPixelSize(tokenSpec.mainTextSizeDimen),
            mainTextLineHeightPx = context.dimenToPixelSize(tokenSpec.mainTextLineHeightDimen),
            subTextSizePx = context.dimenToPixelSize(tokenSpec.subTextSizeDimen),
            subTextLineHeightPx = context.dimenToPixelSize(tokenSpec.subTextLineHeightDimen),
            textLinkSizePx = context.dimenToPixelSize(tokenSpec.textLinkSizeDimen),
            textLinkLineHeightPx = context.dimenToPixelSize(tokenSpec.textLinkLineHeightDimen),
            contentGapPx = context.dimenToPixelSize(tokenSpec.contentGapDimen),
            avatarBorderWidthPx = context.dimenToPixelSize(tokenSpec.avatarBorderWidthDimen),
        )
    }

    fun resolveTokenSpec(context: Context, token: NavigationHeaderToken): NavigationHeaderTokenSpec {
        // The variant is read once and used both for the layout lookup and as the spec's stored
        // variant, so the two always agree.
        val variant = token.variant
        val layoutId = resolveLayoutId(variant)
        // The arguments are positional and mostly plain Ints, so they bind by the constructor's
        // parameter order; reordering either side swaps values without any compile error. The
        // colors are read now, so a later theme or configuration change needs a new call.
        return NavigationHeaderTokenSpec(
            // --- Color (Android Token) ---
            context.getColor(R.color.pay99_color_nav_bg),
            context.getColor(R.color.pay99_color_nav_icon_bg),
            context.getColor(R.color.pay99_color_black_1),
            context.getColor(R.color.pay99_color_gray_5),
            context.getColor(R.color.pay99_color_black_1),
            R.dimen.pay99_dimen_nav_height,
            R.dimen.pay99_dimen_nav_padding_horizontal,
            R.dimen.pay99_dimen_nav_padding_vertical,
            R.dimen.pay99_dimen_nav_gap,
            R.dimen.pay99_dimen_nav_icon_size,
            R.dimen.pay99_dimen_nav_icon_gap,
            R.dimen.pay99_dimen_nav_text_main,
            R.dimen.pay99_dimen_nav_text_main_line_height,
            R.dimen.pay99_dimen_nav_text_sub,
            R.dimen.pay99_dimen_nav_text_sub_line_height,
            R.dimen.pay99_dimen_nav_text_link,
            R.dimen.pay99_dimen_nav_text_link_line_height,
            R.dimen.pay99_dimen_nav_content_gap,
            R.dimen.pay99_dimen_nav_avatar_border_width,
            layoutId,
            variant,
        )
    }
}
