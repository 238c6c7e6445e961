/*
 * Exposes a page indicator view whose public state is page count, current page and mode. Each of
 * these is checked in its setter and then pushed to an internal renderer, which owns all child
 * views. The mode picks a token, PageIndicatorSpecResolver turns that token into pixel sizes and
 * colours, and the resolved spec goes to the renderer, which rebuilds on every spec or count
 * change. XML attributes are read once in init straight into backing fields, so the renderer
 * receives count and page only on a mode change or when the view attaches. Measurement takes its
 * size from the renderer, not from parent constraints.
 */
package com.didi.payment.wallet_ui_v2.page_indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorMode
import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorToken
import com.didi.payment.wallet_ui_v2.page_indicator.render.PageIndicatorRenderer
import com.didi.payment.wallet_ui_v2.page_indicator.spec.PageIndicatorResolvedSpec
import com.didi.payment.wallet_ui_v2.page_indicator.spec.PageIndicatorSpecResolver

/**
 * FinPageIndicator：两态分页指示器（Page 点状 / Slide 滑块）。
 *
 * 状态机模型：页数（2-6）× 当前页（0 ~ count-1）× 模式（Page/Slide）
 *
 * 代码调用：
 * ```kotlin
 * indicator.mode = PageIndicatorMode.PAGE
 * indicator.pageCount = 4
 * indicator.currentPage = 1
 * ```
 *
 * **渲染架构**：由 [PageIndicatorRenderer] 负责所有 View 创建与布局。
 * - Page 模式：点状指示器使用 GradientDrawable 绘制圆形/圆角矩形点。
 * - Slide 模式：滑块式指示器，选中滑块按当前页定位。
 *
 * **Token→Dimension→Color 链路**：
 * `PageIndicatorToken` → `PageIndicatorSpecResolver.getSpec()` → `PageIndicatorSpec`
 * → `PageIndicatorSpecResolver.resolve()` → `PageIndicatorResolvedSpec`（px 值）→ GradientDrawable（渲染）
 *
 * 模式切换时自动切换对应的 Token + 渲染结构，外部无需手动设置 Token。
 */
class FinPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    // ─── 当前解析参数 ────────────────────────────────────────────────────────

    /** 当前使用的 Token（由 [mode] 自动映射） */
    private var token: PageIndicatorToken = PageIndicatorToken.PAGE_STANDARD

    /** 已解析的布局尺寸（px），由 [resolveSpec] 填充 */
    private var resolvedSpec = PageIndicatorResolvedSpec.DEFAULT

    // ─── 渲染状态 ────────────────────────────────────────────────────────────

    /** 内部渲染器，管理 View 创建、构建和更新 */
    private var renderer: PageIndicatorRenderer? = null

    // ─── 业务状态 ────────────────────────────────────────────────────────────

    /** [pageCount] 的存储值，XML 读取时直接写入 */
    private var pageCountValue: Int = 2

    /** 总页数 [2-6]，默认 2 */
    var pageCount: Int
        get() = pageCountValue
        set(value) {
            // Values outside 2..6 are dropped silently and the old count stays. The backing field
            // is written first so that the currentPage setter below already checks against the new
            // count.
            if (value in 2..6) {
                pageCountValue = value
                // Shrinking below the selection clamps it: page 4 with the count set to 3 becomes
                // page 2, and this reaches the renderer before its rebuild.
                if (currentPage >= value) {
                    currentPage = value - 1
                }
                // Setting the renderer's count rebuilds every child view, even when the value is
                // unchanged.
                renderer?.pageCount = value
                requestLayout()
            }
        }

    /** 当前选中页索引 [0, pageCount-1] */
    var currentPage: Int = 0
        set(value) {
            // Out-of-range indices are ignored. While readAttributes runs, renderer is still null,
            // so only the field is stored.
            if (value in 0 until pageCount) {
                field = value
                renderer?.currentPage = value
            }
        }

    /** [mode] 的存储值，XML 读取时直接写入 */
    private var currentMode: PageIndicatorMode = PageIndicatorMode.PAGE

    /** 当前显示模式，切换时自动切换 Token */
    var mode: PageIndicatorMode
        get() = currentMode
        set(value) {
            currentMode = value
            // The same mapping appears in readAttributes, and the two must stay in step.
            token = when (value) {
                PageIndicatorMode.PAGE -> PageIndicatorToken.PAGE_STANDARD
                PageIndicatorMode.SLIDE -> PageIndicatorToken.SLIDE_STANDARD
            }
            // The spec must be resolved for the new token before applySpec. Count and page are
            // pushed again afterwards because the rebuild starts from the renderer's own stored
            // values.
            resolveSpec()
            renderer?.applySpec(resolvedSpec)
            renderer?.pageCount = pageCount
            renderer?.currentPage = currentPage
            requestLayout()
        }

    /**
     * Runs after the property initialisers above, so readAttributes can write backing fields and
     * currentPage's range check sees the XML count.
     */
    init {
        // 1. XML 属性
        readAttributes(attrs)
        // 2. 解析尺寸
        resolveSpec()
        // 3. 初始化渲染器
        renderer = PageIndicatorRenderer(context, this).apply {
            // The renderer starts from its own defaults of two pages and page 0. The XML count and
            // page reach it only in onAttachedToWindow or on a mode change.
            applySpec(resolvedSpec)
        }
    }

    // ─── 尺寸解析 ─────────────────────────────────────────────────────────────

    /**
     * 从 [PageIndicatorSpecResolver] 获取生产尺寸真源。
     */
    private fun resolveSpec() {
        // Resolution depends on token, so token must be set before every call.
        val spec = PageIndicatorSpecResolver.getSpec(context, token)
        resolvedSpec = PageIndicatorSpecResolver.resolve(context, spec)
    }

    // ─── XML 属性读取 ─────────────────────────────────────────────────────────

    private fun readAttributes(attrs: AttributeSet?) {
        // Without attributes, the defaults of PAGE, two pages and page 0 stand.
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.FinPageIndicator,
            0,
            0
        )
        // Only the value 1 selects SLIDE; any other integer falls back to PAGE.
        typedArray.getInt(R.styleable.FinPageIndicator_page_indicator_mode, 0).let { idx ->
            currentMode = when (idx) { 1 -> PageIndicatorMode.SLIDE; else -> PageIndicatorMode.PAGE }
        }
        // Written to the backing field to skip the setter's renderer and layout work. Coercion
        // turns 9 into 6 and 0 into 2.
        pageCountValue = typedArray.getInt(R.styleable.FinPageIndicator_page_indicator_page_count, 2)
            .coerceIn(2, 6)
        // Clamped against the count just read, so a current of 5 with a count of 3 becomes 2.
        currentPage = typedArray.getInt(R.styleable.FinPageIndicator_page_indicator_current, 0)
            .coerceIn(0, pageCount - 1)
        typedArray.recycle()

        token = when (currentMode) {
            PageIndicatorMode.PAGE -> PageIndicatorToken.PAGE_STANDARD
            PageIndicatorMode.SLIDE -> PageIndicatorToken.SLIDE_STANDARD
        }
    }

    // ─── 测量 & 布局 ─────────────────────────────────────────────────────────

    override fun onAttachedToWindow() {
        // Sends the whole state again because the renderer was built in init before the XML count
        // and page were passed to it. Both applySpec and the pageCount assignment trigger a
        // rebuild.
        super.onAttachedToWindow()
        renderer?.applySpec(resolvedSpec)
        renderer?.pageCount = pageCount
        renderer?.currentPage = currentPage
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val renderer = this.renderer
        if (renderer != null) {
            // Size comes only from the renderer and ignores the parent's constraints. For example,
            // PAGE with 4 dots of 8 px and 6 px gaps gives 4*8 + 3*6 = 50 px wide.
            val (w, h) = renderer.getMeasuredSize()
            // Children are measured exactly at that size, so the MATCH_PARENT slide track gets the
            // full width.
            measureChildren(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY),
            )
            setMeasuredDimension(w, h)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
