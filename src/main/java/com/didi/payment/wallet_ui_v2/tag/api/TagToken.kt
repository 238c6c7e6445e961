/*
 * Lists five tag styles ordered from weakest to strongest visual weight. Each style has a
 * design-token name, a Chinese display name, a description, and whether it supports an icon.
 */
package com.didi.payment.wallet_ui_v2.tag.api

enum class TagToken(
    val designTokenName: String,
    val displayName: String,
    val description: String,
    val iconSupported: Boolean
) {
    /**
     * Entries hold names and text only; no colors or sizes are defined here.
     */
    WEAK(
        designTokenName = "pay99_tag_weak",
        displayName = "弱标签",
        description = "最弱视觉权重的标签，纯文字无背景无边框",
        iconSupported = false
    ),

    MEDIUM_OUTLINE(
        designTokenName = "pay99_tag_medium_outline",
        displayName = "中-线框标签",
        description = "中等视觉权重，线框风格，带绿色边框",
        iconSupported = false
    ),

    MEDIUM_FILLED(
        designTokenName = "pay99_tag_medium_filled",
        displayName = "中-填色标签",
        description = "中等视觉权重，浅绿色背景填充",
        iconSupported = false
    ),

    STRONG_FILLED(
        designTokenName = "pay99_tag_strong_filled",
        displayName = "强-填色标签",
        description = "最强视觉权重（无图标），实色绿色背景+白色文字",
        iconSupported = false
    ),

    /**
     * The only entry with iconSupported set to true; all the others are text-only.
     */
    STRONG_ICON_OUTLINE(
        designTokenName = "pay99_tag_strong_icon_outline",
        displayName = "强-icon线框标签",
        description = "最强视觉权重（带图标），绿色边框+左侧图标",
        iconSupported = true
    )
}
