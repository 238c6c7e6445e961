/*
 * Builds and fills the header's child views inside the FrameLayout it is given. applyVariant saves
 * the variant and spec, calls cleanup to remove the old children and clear the cached references,
 * inflates the variant's layout into the container, then binds child references by id. After that
 * it applies the background, padding, text colors and circular icon placeholders from the spec.
 * The public setters write through the cached references with safe calls, so a setter quietly does
 * nothing when its view is not part of the current variant or when no variant has been applied
 * yet. currentSpec survives cleanup, which lets setLeadingIcon restore the placeholder circle.
 */
package com.didi.payment.wallet_ui_v2.navigation_header.render

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderVariant
import com.didi.payment.wallet_ui_v2.navigation_header.spec.NavigationHeaderResolvedSpec

/**
 * The renderer owns all of the container's children: applyVariant adds them and cleanup removes
 * every one of them.
 */
internal class V2NavigationHeaderRenderer(
    private val container: FrameLayout
) : NavigationHeaderRenderer {

    // ── 左右容器 ──────────
    private var leftContainer: ViewGroup? = null
    private var rightContainer: ViewGroup? = null

    // ── 文字链接（DEFAULT_TEXT）────────────────────────
    private var textLinkView: TextView? = null

    // ── 左侧头像（HOME）──────────────────────────────
    private var avatarContainer: View? = null
    /**
     * Bound only for HOME; stays null for the other variants.
     */
    private var avatarView: ImageView? = null

    // ── 主标题/副标题 ────────────────────────────────────
    private var mainTextView: TextView? = null
    /**
     * Bound only for HOME, so setting sub text or its color does nothing for the other variants.
     */
    private var subTextView: TextView? = null

    // ── 右侧操作区图标（HOME / DEFAULT_ICON）────────────
    private var actionIcon1View: ImageView? = null
    /**
     * Bound for HOME and DEFAULT_ICON; DEFAULT_TEXT leaves both null.
     */
    private var actionIcon2View: ImageView? = null

    // ── 左侧图标容器（DEFAULT_ICON / DEFAULT_TEXT）────
    private var leadingIconContainer: View? = null
    /**
     * Bound for DEFAULT_ICON and DEFAULT_TEXT. Whether its drawable is set decides if the
     * container shows the placeholder circle.
     */
    private var leadingIconView: ImageView? = null

    // ── 当前状态 ────────────────────────────────────────
    private var currentVariant: NavigationHeaderVariant? = null
    /**
     * cleanup does not clear this, so it keeps the last spec for setLeadingIcon(null) to use.
     */
    private var currentSpec: NavigationHeaderResolvedSpec? = null

    // ══════════════════════════════════════════════════════
    //  Container 背景
    // ══════════════════════════════════════════════════════

    internal fun applyBackground(spec: NavigationHeaderResolvedSpec) {
        // A new solid fill with no corners or stroke, which replaces whatever background the
        // container had before.
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(spec.backgroundColor)
        }
        container.background = bg
    }

    // ══════════════════════════════════════════════════════
    //  applyVariant
    // ══════════════════════════════════════════════════════

    override fun applyVariant(variant: NavigationHeaderVariant, spec: NavigationHeaderResolvedSpec) {
        currentVariant = variant
        // Stored before cleanup, which leaves these two fields alone.
        currentSpec = spec

        // 清理旧视图
        cleanup()

        // 注入对应 layout
        val layoutRes = getLayoutRes(variant)
        // Passing the container as root attaches the inflated views straight to it.
        View.inflate(container.context, layoutRes, container)

        // 初始化子 View 引用
        bindViews(variant)

        // 背景 + padding
        applyBackground(spec)
        // The same horizontal padding goes on both sides. For example, 16 horizontal and 8
        // vertical gives (16, 8, 16, 8).
        container.setPadding(
            spec.paddingHorizontalPx, spec.paddingVerticalPx,
            spec.paddingHorizontalPx, spec.paddingVerticalPx
        )

        // 文字颜色
        applyTextColors(spec)

        applyExtras(spec)

        // 图标容器圆形背景
        applyIconContainerBackground(spec)
    }

    /**
     * Every variant has its own layout resource, and the ids bound below belong to that layout.
     */
    private fun getLayoutRes(variant: NavigationHeaderVariant): Int = when (variant) {
        NavigationHeaderVariant.HOME -> R.layout.fin_view_nav_home
        NavigationHeaderVariant.DEFAULT_ICON -> R.layout.fin_view_nav_default_icon
        NavigationHeaderVariant.DEFAULT_TEXT -> R.layout.fin_view_nav_default_text
    }

    /**
     * This only assigns the references that exist in the chosen variant. It relies on cleanup
     * having nulled every reference first: switching from HOME to DEFAULT_TEXT, for example,
     * leaves avatarView null and no stale HOME view remains.
     */
    private fun bindViews(variant: NavigationHeaderVariant) {
        when (variant) {
            NavigationHeaderVariant.HOME -> {
                leftContainer = container.findViewById(R.id.nav_home_left_container)
                rightContainer = container.findViewById(R.id.nav_home_right_container)
                avatarContainer = container.findViewById(R.id.nav_home_avatar_container)
                avatarView = container.findViewById(R.id.nav_home_avatar)
                mainTextView = container.findViewById(R.id.nav_home_main_text)
                subTextView = container.findViewById(R.id.nav_home_sub_text)
                actionIcon1View = container.findViewById(R.id.nav_home_action_icon_1)
                actionIcon2View = container.findViewById(R.id.nav_home_action_icon_2)
            }
            NavigationHeaderVariant.DEFAULT_ICON -> {
                leftContainer = container.findViewById(R.id.nav_default_icon_left_container)
                rightContainer = container.findViewById(R.id.nav_default_icon_right_container)
                leadingIconContainer = container.findViewById(R.id.nav_default_icon_leading_icon_container)
                leadingIconView = container.findViewById(R.id.nav_default_icon_leading_icon)
                mainTextView = container.findViewById(R.id.nav_default_icon_main_text)
                actionIcon1View = container.findViewById(R.id.nav_default_icon_action_icon_1)
                actionIcon2View = container.findViewById(R.id.nav_default_icon_action_icon_2)
            }
            NavigationHeaderVariant.DEFAULT_TEXT -> {
                leftContainer = container.findViewById(R.id.nav_default_text_left_container)
                textLinkView = container.findViewById(R.id.nav_default_text_text_link)
                leadingIconContainer = container.findViewById(R.id.nav_default_text_leading_icon_container)
                leadingIconView = container.findViewById(R.id.nav_default_text_leading_icon)
                mainTextView = container.findViewById(R.id.nav_default_text_main_text)
            }
        }
    }

    /** 文字颜色 */
    internal fun applyTextColors(spec: NavigationHeaderResolvedSpec) {
        // Safe calls skip any text view the variant lacks.
        mainTextView?.setTextColor(spec.mainTextColor)
        subTextView?.setTextColor(spec.subTextColor)
        textLinkView?.setTextColor(spec.textLinkColor)
    }

    /** 头像容器与左侧图标容器的圆形背景 */
    internal fun applyIconContainerBackground(spec: NavigationHeaderResolvedSpec) {
        // The avatar container always gets the circle, whatever avatar is later set.
        avatarContainer?.let { container ->
            container.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(spec.iconContainerBackgroundColor)
            }
        }
        leadingIconContainer?.let { container ->
            // 如果没有设置真实 icon，画圆形占位背景
            if (leadingIconView?.drawable == null) {
                container.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(spec.iconContainerBackgroundColor)
                }
            }
        }
    }

    /** 预留，暂无处理 */
    internal fun applyExtras(spec: NavigationHeaderResolvedSpec) {
    }

    override fun cleanup() {
        // Only child views and cached references are reset. The container keeps its background and
        // padding until the next applyVariant overwrites them.
        container.removeAllViews()
        leftContainer = null
        rightContainer = null
        textLinkView = null
        avatarContainer = null
        avatarView = null
        mainTextView = null
        subTextView = null
        actionIcon1View = null
        actionIcon2View = null
        leadingIconContainer = null
        leadingIconView = null
    }

    // ══════════════════════════════════════════════════════
    //  对外方法
    // ══════════════════════════════════════════════════════

    override fun loadAvatarFromUrl(context: Context, url: String?) {
        // Passes the cached avatar view to GlideUtils.loadCircleImage; does nothing when no avatar
        // view is bound.
        avatarView?.let { view ->
            GlideUtils.loadCircleImage(context, url, view)
        }
    }

    override fun setAvatar(drawable: Drawable?) {
        avatarView?.setImageDrawable(drawable)
    }

    override fun setLeadingIcon(drawable: Drawable?) {
        leadingIconView?.setImageDrawable(drawable)
        // 如果设置了真实图标，移除占位背景
        if (drawable != null) {
            // A real icon takes the place of the placeholder circle.
            leadingIconContainer?.background = null
        } else {
            // 重新应用占位圆形背景
            currentSpec?.let { spec ->
                leadingIconContainer?.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(spec.iconContainerBackgroundColor)
                }
            }
        }
    }

    override fun setMainText(text: CharSequence?) {
        // A null value clears the text.
        mainTextView?.text = text
    }

    override fun setSubText(text: CharSequence?) {
        subTextView?.text = text
    }

    override fun setTextLink(text: CharSequence?) {
        textLinkView?.text = text
    }

    override fun setActionIcon1(drawable: Drawable?) {
        actionIcon1View?.apply {
            setImageDrawable(drawable)
            // GONE removes the icon from layout entirely, so an empty slot takes up no space.
            visibility = if (drawable != null) View.VISIBLE else View.GONE
        }
    }

    override fun setActionIcon2(drawable: Drawable?) {
        actionIcon2View?.apply {
            setImageDrawable(drawable)
            // Works like icon 1, but on its own: setting one icon never changes the other's
            // visibility.
            visibility = if (drawable != null) View.VISIBLE else View.GONE
        }
    }
}
