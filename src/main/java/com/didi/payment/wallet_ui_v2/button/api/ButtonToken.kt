/*
 * Lists button design tokens and derives size, style, variant, default width and capabilities from
 * each constant's name prefix and substrings. A new constant that follows the naming pattern gets
 * its attributes without extra tables. FinButton selects constants by ordinal from XML, so
 * inserting or reordering entries changes what existing layouts pick.
 */
package com.didi.payment.wallet_ui_v2.button.api

/**
 * Metadata describing a UI button token.
 * 描述 UI 按钮 Token 的元数据。
 *
 * @property designTokenName Corresponding Design Token table cell value.
 */
enum class ButtonToken(val designTokenName: String) {

    // ── Large buttons / 大按钮 ──
    LG_PRIMARY("pay99_btn_lg_primary"),
    LG_SECONDARY_BLACK("pay99_btn_lg_secondary_black"),
    LG_SECONDARY_YELLOW("pay99_btn_lg_secondary_yellow"),
    LG_PRIMARY_TEXT_WITH_DESC("pay99_btn_lg_primary_text_with_desc"),
    LG_SECONDARY_BLACK_TEXT_WITH_DESC("pay99_btn_lg_secondary_black_text_with_desc"),
    LG_SECONDARY_YELLOW_TEXT_WITH_DESC("pay99_btn_lg_secondary_yellow_text_with_desc"),

    // ── Medium buttons / 中按钮 ──
    MD_PRIMARY("pay99_btn_md_primary"),
    MD_SECONDARY_BLACK("pay99_btn_md_secondary_black"),
    MD_SECONDARY_YELLOW("pay99_btn_md_secondary_yellow"),

    // ── Small buttons / 小按钮 ──
    SM_PRIMARY("pay99_btn_sm_primary"),
    SM_SECONDARY_BLACK("pay99_btn_sm_secondary_black"),
    SM_SECONDARY_YELLOW("pay99_btn_sm_secondary_yellow"),

    // ── Text buttons / 文本按钮 ──
    MD_TEXT("pay99_btn_text_md"),
    SM_TEXT("pay99_btn_text_sm");

    // ── Derived properties / 衍生属性 ──

    val size: String
        get() = when {
            name.startsWith("LG_") -> "lg"
            name.startsWith("MD_") -> "md"
            // Names with none of these prefixes fall back to "md".
            name.startsWith("SM_") -> "sm"
            else -> "md"
        }

    val style: String
        get() = when {
            // Yellow is checked first: LG_SECONDARY_YELLOW_TEXT_WITH_DESC gives
            // "secondary_yellow". Text tokens and plain primaries both give "primary".
            name.contains("SECONDARY_YELLOW") -> "secondary_yellow"
            name.contains("SECONDARY_BLACK") -> "secondary_black"
            name.contains("TEXT") -> "primary"
            else -> "primary"
        }

    val variant: String
        get() = when {
            // Text buttons are checked first. LG_PRIMARY_TEXT_WITH_DESC gives "text_with_desc",
            // and MD_PRIMARY gives "text_only".
            isTextButton() -> "text_link"
            isTextWithDesc() -> "text_with_desc"
            else -> "text_only"
        }

    val defaultWidthMode: ButtonLayoutPolicy
        get() = if (name.startsWith("LG_")) {
            // Only LG_ tokens default to full width; MD_TEXT, for example, gives WRAP_CONTENT.
            ButtonLayoutPolicy.FULL_WIDTH
        } else {
            ButtonLayoutPolicy.WRAP_CONTENT
        }

    // ── Query methods / 查询方法 ──

    fun isLargeToken(): Boolean = name.startsWith("LG_")

    fun isTextButton(): Boolean = this == MD_TEXT || this == SM_TEXT

    fun isTextWithDesc(): Boolean = name.contains("_TEXT_WITH_DESC")

    /**
     * Loading is allowed for every token except MD_TEXT and SM_TEXT; sub text is allowed only for
     * LG_ tokens.
     */
    fun supportsLoading(): Boolean = !isTextButton()

    fun supportsSubText(): Boolean = isLargeToken()
}
