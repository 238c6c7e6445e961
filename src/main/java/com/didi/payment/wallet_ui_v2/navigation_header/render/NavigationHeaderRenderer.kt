package com.didi.payment.wallet_ui_v2.navigation_header.render

import android.content.Context
import android.graphics.drawable.Drawable

import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderVariant
import com.didi.payment.wallet_ui_v2.navigation_header.spec.NavigationHeaderResolvedSpec

/**
 * Navigation Header 渲染器接口。
 *
 * FinNavigationHeader 的对外 API 委托给渲染器接口。
 * `resolveTokenSpec(token) → Spec` 由 NavigationHeaderSpecResolver 完成，
 * 然后由 `renderer.applyVariant(variant, spec)` 应用。
 */
interface NavigationHeaderRenderer {

    /** 应用 variant，消化背景/padding/文字色/图标容器背景等属性，并注入对应 layout */
    fun applyVariant(variant: NavigationHeaderVariant, spec: NavigationHeaderResolvedSpec)

    /** 清理当前渲染的 View */
    fun cleanup()

    // ── Avatar（HOME） ──────────────────────────────────────────────────

    /** 设置头像 */
    fun setAvatar(drawable: Drawable?)

    /** 从 URL 加载头像 */
    fun loadAvatarFromUrl(context: Context, url: String?)

    // ── Leading Icon（DEFAULT_ICON / DEFAULT_TEXT） ─────────────────────

    /** 设置左侧图标 */
    fun setLeadingIcon(drawable: Drawable?)

    // ── Main / Sub text ────────────────────────────────────────────────

    /** 设置主标题 */
    fun setMainText(text: CharSequence?)

    /** 设置副标题（HOME 变体专属） */
    fun setSubText(text: CharSequence?)

    // ── Text Link（DEFAULT_TEXT） ───────────────────────────────────────

    /** 设置文本链接 */
    fun setTextLink(text: CharSequence?)

    // ── Action Icons（HOME / DEFAULT_ICON） ────────────────────────────

    /** 设置右侧操作图标 1 */
    fun setActionIcon1(drawable: Drawable?)

    /** 设置右侧操作图标 2 */
    fun setActionIcon2(drawable: Drawable?)
}
