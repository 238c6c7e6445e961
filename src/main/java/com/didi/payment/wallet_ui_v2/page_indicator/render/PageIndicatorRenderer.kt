/*
 * Builds and refreshes the indicator's child views directly inside the host FrameLayout it is
 * given. applySpec stores the resolved spec and its mode, and every spec or page count change
 * tears down and rebuilds the children. PAGE mode builds a horizontal row of rounded dots; SLIDE
 * mode builds a full-width track holding one bar in the selected colour. Changing currentPage only
 * recolours dots or moves the bar through its left margin, deferring to the next pre-draw while
 * the host has no width. getMeasuredSize reports the size the host should take for the current
 * mode.
 */
package com.didi.payment.wallet_ui_v2.page_indicator.render

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.doOnPreDraw

import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorMode
import com.didi.payment.wallet_ui_v2.page_indicator.spec.PageIndicatorResolvedSpec

/**
 * [FinPageIndicator] 的渲染器：负责所有 View 的创建、构建和视觉刷新。
 *
 * 与 [FinPageIndicator] 通过 [container]（父 FrameLayout）交互，
 * 渲染器直接在 [container] 上添加/移除子 View。
 *
 * ## 两种渲染出口
 *
 * - [PageIndicatorMode.PAGE]：N 个圆角/圆形点的水平排列。
 * - [PageIndicatorMode.SLIDE]：单个滑块项，通过 leftMargin 定位；容器宽度尚未确定时
 *   借助 [doOnPreDraw] 在下一次绘制前重新定位。
 */
internal class PageIndicatorRenderer(
    private val context: Context,
    private val container: FrameLayout,
) {

    // ─── 参数 ─────────────────────────────────────────────────────────────────

    private var spec: PageIndicatorResolvedSpec? = null
    /**
     * Only applySpec assigns this, so the mode always follows the last spec applied, not the
     * host's mode property directly.
     */
    private var mode: PageIndicatorMode = PageIndicatorMode.PAGE

    var pageCount: Int = 2
        set(value) {
            // Only 2..6 is accepted, and any accepted value, even an unchanged one, rebuilds every
            // view.
            if (value in 2..6) { field = value; rebuild() }
        }

    var currentPage: Int = 0
        set(value) {
            // The range check uses this renderer's own pageCount, so the host must set the count
            // first for a higher index to be accepted.
            if (value in 0 until pageCount) { field = value; updateColors() }
        }

    // ─── View 引用 ────────────────────────────────────────────────────────────

    /** 滑块模式的指示身份 View */
    private var indicatorView: View? = null

    /** 滑块模式的容器 */
    private var slideContainer: FrameLayout? = null

    /** 点状模式的点列表 */
    private val dotViews = mutableListOf<View>()

    // ─── 外部接口 ─────────────────────────────────────────────────────────────

    /**
     * 返回渲染结果的期望 (width, height) px。
     *
     * Page 模式返回 (totalWidth, dotHeight)，
     * Slide 模式返回 (minWidth, indicatorHeight)。
     */
    fun getMeasuredSize(): Pair<Int, Int> {
        // With no spec yet, the host measures as 0 x 0.
        val s = spec ?: return Pair(0, 0)
        return when (mode) {
            PageIndicatorMode.PAGE -> {
                // Matches buildDots, with N dots and N-1 gaps: 3 dots of 10 px with 4 px gaps give
                // 38 px.
                val totalWidth = pageCount * s.dotWidthPx + (pageCount - 1) * s.dotGapPx
                Pair(totalWidth, s.dotHeightPx)
            }
            // SLIDE reports only the minimum track width; the bar's travel is then derived from
            // whatever width the host actually gets.
            PageIndicatorMode.SLIDE -> Pair(s.slideMinWidthPx, s.slideIndicatorHeightPx)
        }
    }

    /**
     * 应用新的 Spec 并触发重建。
     */
    fun applySpec(newSpec: PageIndicatorResolvedSpec) {
        spec = newSpec
        mode = newSpec.mode
        rebuild()
    }

    // ─── 构建 ─────────────────────────────────────────────────────────────────

    private fun rebuild() {
        // Everything is cleared before the spec check, so a null spec leaves the host empty and no
        // stale view references survive.
        container.removeAllViews()
        dotViews.clear()
        indicatorView = null
        slideContainer = null

        val s = spec ?: return

        when (mode) {
            PageIndicatorMode.PAGE -> buildDots(s)
            PageIndicatorMode.SLIDE -> buildSlide(s)
        }

        // New views start in the unselected colour; this call paints the current dot or positions
        // the bar.
        updateColors()
    }

    private fun buildDots(s: PageIndicatorResolvedSpec) {
        // Create a LinearLayout to hold all dots
        val dotsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            )
        }

        repeat(pageCount) { i ->
            val dot = createDotView(s)
            dotViews += dot
            val lp = LinearLayout.LayoutParams(s.dotWidthPx, s.dotHeightPx).apply {
                // The gap goes before every dot except the first, giving exactly pageCount - 1
                // gaps.
                if (i > 0) {
                    marginStart = s.dotGapPx
                }
            }
            dotsLayout.addView(dot, lp)
        }

        container.addView(dotsLayout)
    }

    private fun buildSlide(s: PageIndicatorResolvedSpec) {
        // Slide 容器：填满 container
        slideContainer = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = s.slideRadiusPx.toFloat()
                setColor(s.colorUnselected)
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, s.slideIndicatorHeightPx,
                Gravity.CENTER,
            )
        }

        // 滑块指示身份
        indicatorView = createSlideIndicatorView(s)
        // The bar keeps leftMargin 0, the first-page position, until updateIndicatorPosition runs.
        slideContainer?.addView(indicatorView)

        container.addView(slideContainer)
    }

    /**
     * Dots are rectangles rounded by dotRadiusPx, so a radius of half the dot size draws a circle.
     */
    private fun createDotView(s: PageIndicatorResolvedSpec): View =
        View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = s.dotRadiusPx.toFloat()
                setColor(s.colorUnselected)
            }
        }

    private fun createSlideIndicatorView(s: PageIndicatorResolvedSpec): View =
        View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = s.slideRadiusPx.toFloat()
                setColor(s.colorSelected)
            }
            layoutParams = FrameLayout.LayoutParams(
                s.slideIndicatorWidthPx,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }

    // ─── 定位 ─────────────────────────────────────────────────────────────────

    /**
     * Slide 模式：根据 [currentPage] 设置滑块位置。
     */
    private fun updateIndicatorPosition(s: PageIndicatorResolvedSpec) {
        val indicator = indicatorView ?: return
        val trackWidth = container.width
        // A zero width means the host is not laid out yet, so the calculation is retried just
        // before the next draw. The pageCount check keeps the divisor below above zero.
        if (trackWidth <= 0 || pageCount <= 1) {
            // 延迟到下一次 pre-draw
            container.doOnPreDraw { updateIndicatorPosition(s) }
            return
        }

        // The bar travels from the left edge to the right edge in equal steps. For example, a
        // width of 100 px, a 20 px bar and 5 pages give steps of 20, so page 3 sits at 60 px.
        val availableWidth = trackWidth - s.slideIndicatorWidthPx
        val stepX = availableWidth.toFloat() / (pageCount - 1).toFloat()
        val offsetX = (stepX * currentPage).toInt()

        // 通过 leftMargin 直接移动位置
        val lp = indicator.layoutParams as FrameLayout.LayoutParams
        // Reassigning layoutParams requests a new layout, so the new margin takes effect.
        lp.leftMargin = offsetX
        indicator.layoutParams = lp
    }

    // ─── 颜色刷新 ─────────────────────────────────────────────────────────────

    private fun updateColors() {
        val s = spec ?: return

        when (mode) {
            PageIndicatorMode.PAGE -> {
                // The dot index equals the page index, so exactly one dot gets the selected
                // colour.
                dotViews.forEachIndexed { i, view ->
                    val color = if (i == currentPage) s.colorSelected else s.colorUnselected
                    (view.background as? GradientDrawable)?.setColor(color)
                }
            }
            // SLIDE has no colour per page; the selection shows only through the bar's position.
            PageIndicatorMode.SLIDE -> updateIndicatorPosition(s)
        }
    }
}
