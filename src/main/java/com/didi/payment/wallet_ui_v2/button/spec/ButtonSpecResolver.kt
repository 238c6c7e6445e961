/*
 * Turns a button token into a ready-to-draw spec of pixel sizes, color ints and flags. resolve is
 * the entry point. It looks up the token's ButtonTokenSpec in tokenSpecs, derives the content type
 * from the token's own flags, and replaces a DEFAULT layout policy with a concrete one. It then
 * passes everything to buildResolvedSpec. That method reads every resource through resolveDimen
 * and resolveColor against the caller's Context, so the result follows that context's resources
 * and theme. Nothing is cached, and the object holds no mutable state; the static table is the
 * only shared data.
 */
package com.didi.payment.wallet_ui_v2.button.spec

import android.content.Context

import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.button.api.ButtonLayoutPolicy
import com.didi.payment.wallet_ui_v2.button.api.ButtonToken

/**
 * Token + LayoutPolicy -> 最终落地规格。
 * 两次映射:
 *   1. ButtonToken -> ButtonTokenSpec (本文件内静态表)
 *   2. ButtonTokenSpec + LayoutPolicy -> ButtonResolvedSpec (持有实际 px/色值)
 */
object ButtonSpecResolver {

    /**
     * Static table of resource ids, one entry per token, built once when the object is first used.
     * Within a size tier (lg, md, sm) all entries share the same height, min width, corner,
     * padding and text size ids. Primary entries set background colors and no border. Secondary
     * entries set border color and width for all three states but only a pressed background, so
     * their default and disabled backgrounds come out null after resolving. Text-with-desc entries
     * match their plain counterparts except for subTextSizeResId. Fields not named in an entry
     * take ButtonTokenSpec's constructor defaults.
     */
    val tokenSpecs: Map<ButtonToken, ButtonTokenSpec> = mapOf(
        // ─── 大按钮 ───
        ButtonToken.LG_PRIMARY to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_lg,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_lg,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_lg,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_lg,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_lg,
            defaultBgColorResId = R.color.pay99_color_yellow_3,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_yellow_2,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBgColorResId = R.color.pay99_color_gray_2,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true
        ),
        ButtonToken.LG_SECONDARY_BLACK to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_lg,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_lg,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_lg,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_lg,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_lg,
            defaultBorderColorResId = R.color.pay99_color_gray_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_gray_2,
            pressedBorderColorResId = R.color.pay99_color_gray_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        ButtonToken.LG_SECONDARY_YELLOW to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_lg,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_lg,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_lg,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_lg,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_lg,
            defaultBorderColorResId = R.color.pay99_color_yellow_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_yellow_2,
            pressedBgColorResId = R.color.pay99_color_yellow_light,
            pressedBorderColorResId = R.color.pay99_color_yellow_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_yellow_2,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        // ─── 大按钮 text-with-desc ───
        ButtonToken.LG_PRIMARY_TEXT_WITH_DESC to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_lg,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_lg,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_lg,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_lg,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_lg,
            subTextSizeResId = R.dimen.pay99_dimen_btn_text_desc,
            defaultBgColorResId = R.color.pay99_color_yellow_3,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_yellow_2,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBgColorResId = R.color.pay99_color_gray_2,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true
        ),
        ButtonToken.LG_SECONDARY_BLACK_TEXT_WITH_DESC to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_lg,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_lg,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_lg,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_lg,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_lg,
            subTextSizeResId = R.dimen.pay99_dimen_btn_text_desc,
            defaultBorderColorResId = R.color.pay99_color_gray_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_gray_2,
            pressedBorderColorResId = R.color.pay99_color_gray_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        ButtonToken.LG_SECONDARY_YELLOW_TEXT_WITH_DESC to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_lg,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_lg,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_lg,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_lg,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_lg,
            subTextSizeResId = R.dimen.pay99_dimen_btn_text_desc,
            defaultBorderColorResId = R.color.pay99_color_yellow_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_yellow_2,
            pressedBgColorResId = R.color.pay99_color_yellow_light,
            pressedBorderColorResId = R.color.pay99_color_yellow_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_yellow_2,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        // ─── 中按钮 ───
        ButtonToken.MD_PRIMARY to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_md,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_md,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_md,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_md,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_md,
            defaultBgColorResId = R.color.pay99_color_yellow_3,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_yellow_2,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBgColorResId = R.color.pay99_color_gray_2,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true
        ),
        ButtonToken.MD_SECONDARY_BLACK to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_md,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_md,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_md,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_md,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_md,
            defaultBorderColorResId = R.color.pay99_color_gray_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_gray_2,
            pressedBorderColorResId = R.color.pay99_color_gray_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        ButtonToken.MD_SECONDARY_YELLOW to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_md,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_md,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_md,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_md,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_md,
            defaultBorderColorResId = R.color.pay99_color_yellow_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_yellow_2,
            pressedBgColorResId = R.color.pay99_color_yellow_light,
            pressedBorderColorResId = R.color.pay99_color_yellow_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_yellow_2,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        // ─── 小按钮 ───
        ButtonToken.SM_PRIMARY to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_sm,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_sm,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_sm,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_sm,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_sm,
            defaultBgColorResId = R.color.pay99_color_yellow_3,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_yellow_2,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBgColorResId = R.color.pay99_color_gray_2,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true
        ),
        ButtonToken.SM_SECONDARY_BLACK to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_sm,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_sm,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_sm,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_sm,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_sm,
            defaultBorderColorResId = R.color.pay99_color_gray_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedBgColorResId = R.color.pay99_color_gray_2,
            pressedBorderColorResId = R.color.pay99_color_gray_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_black_1,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        ButtonToken.SM_SECONDARY_YELLOW to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_sm,
            minWidthResId = R.dimen.pay99_dimen_btn_min_width_sm,
            cornerRadiusResId = R.dimen.pay99_dimen_btn_corner_radius_sm,
            paddingHorizontalResId = R.dimen.pay99_dimen_btn_padding_horizontal_sm,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_sm,
            defaultBorderColorResId = R.color.pay99_color_yellow_3,
            defaultBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            defaultMainTextColorResId = R.color.pay99_color_yellow_2,
            pressedBgColorResId = R.color.pay99_color_yellow_light,
            pressedBorderColorResId = R.color.pay99_color_yellow_3,
            pressedBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            pressedMainTextColorResId = R.color.pay99_color_yellow_2,
            disabledBorderColorResId = R.color.pay99_color_gray_3,
            disabledBorderWidthResId = R.dimen.pay99_dimen_btn_border_width_1,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = true,
            hasBorder = true
        ),
        // ─── 文字链接 ───
        ButtonToken.MD_TEXT to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_text_md,
            minWidthResId = 0, // text-link: WRAP_CONTENT，不设 minWidth
            cornerRadiusResId = 0,
            paddingHorizontalResId = 0,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_link_md,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedMainTextColorResId = R.color.pay99_color_gray_5,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = false,
            underline = true,
            hasBackground = false
        ),
        ButtonToken.SM_TEXT to ButtonTokenSpec(
            heightResId = R.dimen.pay99_dimen_btn_height_text_sm,
            minWidthResId = 0, // text-link: WRAP_CONTENT
            cornerRadiusResId = 0,
            paddingHorizontalResId = 0,
            mainTextSizeResId = R.dimen.pay99_dimen_btn_text_link_sm,
            defaultMainTextColorResId = R.color.pay99_color_black_1,
            pressedMainTextColorResId = R.color.pay99_color_gray_5,
            disabledMainTextColorResId = R.color.pay99_color_gray_4,
            loadingSupported = false,
            underline = true,
            hasBackground = false
        )
    )

    /**
     * 根据 Token 派生内容类型
     */
    fun contentTypeOf(token: ButtonToken): ButtonContentType {
        // The when returns the first matching branch, so the order of the checks decides the
        // result. A token that reports both isTextButton and isTextWithDesc becomes TEXT_LINK,
        // never TEXT_WITH_DESC.
        return when {
            token.isTextButton() -> ButtonContentType.TEXT_LINK
            // The content type comes only from token flags, while subTextSizePx comes only from
            // the table's subTextSizeResId. Nothing ties the two together. A token flagged
            // isTextWithDesc needs a subTextSizeResId in tokenSpecs, or its sub text size resolves
            // to null.
            token.isTextWithDesc() -> ButtonContentType.TEXT_WITH_DESC
            else -> ButtonContentType.TEXT_ONLY
        }
    }

    /**
     * Resources.getColor with the context's theme returns a packed ARGB int and resolves
     * theme-dependent colors for that theme. It throws Resources.NotFoundException for an id it
     * cannot find, including 0. For that reason, buildResolvedSpec calls this only with non-null
     * ids.
     */
    fun resolveColor(context: Context, colorResId: Int): Int {
        return context.resources.getColor(colorResId, context.theme)
    }

    /**
     * getDimensionPixelSize scales the dimension by the display metrics and rounds to an int. A
     * non-zero dimension never rounds down to 0 px. For example, a value that scales to 0.4 px is
     * returned as 1. An unknown id, including 0, throws Resources.NotFoundException; the callers
     * guard against that with the zero and null checks.
     */
    fun resolveDimen(context: Context, dimenResId: Int): Int {
        return context.resources.getDimensionPixelSize(dimenResId)
    }

    /**
     * 将 ButtonTokenSpec 转为 ButtonResolvedSpec（维度→px, 颜色→color int）
     */
    fun buildResolvedSpec(
        context: Context,
        tokenSpec: ButtonTokenSpec,
        contentType: ButtonContentType,
        widthPolicy: ButtonLayoutPolicy
    ): ButtonResolvedSpec {
        // Fields fall into four groups. Height, main text size and the three main text colors are
        // resolved unconditionally, so every table entry must supply them. Min width, corner
        // radius and horizontal padding use 0 to mean "none" and become 0 px without touching
        // resources. Nullable color and size ids pass through ?.let and stay null when absent.
        // Border widths collapse a missing id to 0 px. For example, LG_SECONDARY_BLACK yields a
        // null defaultBgColor but a real defaultBorderWidthPx, while SM_TEXT yields 0 for every
        // border width, min width, corner and padding.
        return ButtonResolvedSpec(
            contentType = contentType,
            widthPolicy = widthPolicy,
            heightPx = resolveDimen(context, tokenSpec.heightResId),
            minWidthPx = if (tokenSpec.minWidthResId != 0) resolveDimen(context, tokenSpec.minWidthResId) else 0,
            cornerRadiusPx = if (tokenSpec.cornerRadiusResId != 0) resolveDimen(context, tokenSpec.cornerRadiusResId) else 0,
            paddingHorizontalPx = if (tokenSpec.paddingHorizontalResId != 0) resolveDimen(context, tokenSpec.paddingHorizontalResId) else 0,
            mainTextSizePx = resolveDimen(context, tokenSpec.mainTextSizeResId),
            subTextSizePx = tokenSpec.subTextSizeResId?.let { resolveDimen(context, it) },
            mainTextFontType = tokenSpec.mainTextFontType,
            subTextFontType = tokenSpec.subTextFontType,
            defaultBgColor = tokenSpec.defaultBgColorResId?.let { resolveColor(context, it) },
            defaultBorderColor = tokenSpec.defaultBorderColorResId?.let { resolveColor(context, it) },
            defaultBorderWidthPx = tokenSpec.defaultBorderWidthResId?.let { resolveDimen(context, it) } ?: 0,
            defaultMainTextColor = resolveColor(context, tokenSpec.defaultMainTextColorResId),
            pressedBgColor = tokenSpec.pressedBgColorResId?.let { resolveColor(context, it) },
            pressedBorderColor = tokenSpec.pressedBorderColorResId?.let { resolveColor(context, it) },
            pressedBorderWidthPx = tokenSpec.pressedBorderWidthResId?.let { resolveDimen(context, it) } ?: 0,
            pressedMainTextColor = resolveColor(context, tokenSpec.pressedMainTextColorResId),
            disabledBgColor = tokenSpec.disabledBgColorResId?.let { resolveColor(context, it) },
            disabledBorderColor = tokenSpec.disabledBorderColorResId?.let { resolveColor(context, it) },
            disabledBorderWidthPx = tokenSpec.disabledBorderWidthResId?.let { resolveDimen(context, it) } ?: 0,
            disabledMainTextColor = resolveColor(context, tokenSpec.disabledMainTextColorResId),
            loadingSupported = tokenSpec.loadingSupported,
            underline = tokenSpec.underline,
            hasBackground = tokenSpec.hasBackground,
            hasBorder = tokenSpec.hasBorder
        )
    }

    /**
     * 主入口：Token + LayoutPolicy -> ResolvedSpec
     *
     * LayoutPolicy.DEFAULT 时按 Token 大小自动推导:
     *   isLargeToken -> FULL_WIDTH; 其余 -> WRAP_CONTENT
     */
    fun resolve(
        context: Context,
        token: ButtonToken,
        layoutPolicy: ButtonLayoutPolicy
    ): ButtonResolvedSpec {
        // The map lookup returns null for a token with no table entry, which is turned into an
        // IllegalStateException that names the token. Any new ButtonToken value therefore needs a
        // matching entry in tokenSpecs before it can be resolved.
        val tokenSpec = tokenSpecs[token]
            ?: throw IllegalStateException("Unknown ButtonToken: $token")
        // The content type is worked out from the token rather than from the looked-up spec, so it
        // follows isTextButton and isTextWithDesc even if the table entry looks like another kind.
        val contentType = contentTypeOf(token)

        // Only DEFAULT is rewritten; every other policy passes through unchanged. An explicit
        // choice is kept even when it differs from the size-based default, such as FULL_WIDTH for
        // SM_TEXT.
        val actualLayoutPolicy = when (layoutPolicy) {
            ButtonLayoutPolicy.DEFAULT -> {
                // For DEFAULT, a token whose isLargeToken is true becomes FULL_WIDTH, and any
                // other token becomes WRAP_CONTENT. For example, LG_PRIMARY with DEFAULT resolves
                // to FULL_WIDTH when its isLargeToken reports true.
                if (token.isLargeToken()) ButtonLayoutPolicy.FULL_WIDTH else ButtonLayoutPolicy.WRAP_CONTENT
            }
            else -> layoutPolicy
        }

        // The concrete policy goes into the spec's layoutPolicy through the widthPolicy parameter,
        // so the returned spec never carries DEFAULT when it comes from this method. Each call
        // reads resources again against the given context, so callers that need the spec
        // repeatedly should keep the result.
        return buildResolvedSpec(context, tokenSpec, contentType, actualLayoutPolicy)
    }
}
