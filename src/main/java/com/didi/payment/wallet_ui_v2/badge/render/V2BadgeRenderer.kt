/*
 * Renders a badge inside the given FrameLayout by swapping in one of three inflated layouts, one
 * per content type. bind stores the spec, removes the old children and inflates the layout for
 * DOT, NUMBER or TEXT. It then caches the child views and builds a GradientDrawable background and
 * text styling from the spec. The content setters store their values and refresh views only when
 * the bound type matches, so data for another type is kept but not shown. getMeasuredSize computes
 * size from the spec and the current content rather than from the inflated children, and every
 * TextView update posts a layout-inspection pass.
 */
package com.didi.payment.wallet_ui_v2.badge.render

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.badge.spec.BadgeContentType
import com.didi.payment.wallet_ui_v2.badge.spec.BadgeResolvedSpec

/**
 * V2 Badge Renderer - V2 渲染器
 *
 * 核心原则：
 * 1. 动态切换：移除 + inflate 对应 XML
 * 2. 生命周期：透传当前无需处理
 *
 * @param container 角标根容器（BadgeView 本身）
 */
internal class V2BadgeRenderer(
    private val container: FrameLayout
) : BadgeRenderer {

    // ========== 当前状态 ==========
    private var currentSpec: BadgeResolvedSpec? = null
    private var contentType: BadgeContentType? = null

    // ========== 子 View 引用 ==========
    private var dotView: View? = null

    // NUMBER 子 View
    private var numberContainer: FrameLayout? = null
    /**
     * numberText and textView are both looked up by the id badge_text in different layouts;
     * inflateContent nulls whichever one does not belong to the bound type.
     */
    private var numberText: TextView? = null

    // TEXT 子 View
    private var textContainer: LinearLayout? = null
    private var iconView: ImageView? = null
    private var textView: TextView? = null

    // ========== 动态数据 ==========
    private var number: Int = 0
    /**
     * Separates an unset number from 0: while this is false, refreshNumber shows an empty string.
     */
    private var hasNumber: Boolean = false
    private var iconRes: Int = 0
    /**
     * Decides whether TEXT measurement reserves icon width; it is only ever set to true, so it
     * carries over into later binds.
     */
    private var hasIcon: Boolean = false
    private var overflowText: String = "+"
    private var text: String = ""

    // ========== 测量辅助 ==========
    private val textPaint = TextPaint()

    // ========== BadgeRenderer 实现 ==========

    override fun bind(spec: BadgeResolvedSpec) {
        // The spec must be stored before inflateContent and applyStyle, because the refresh
        // methods they reach return early while currentSpec is null.
        currentSpec = spec
        contentType = spec.contentType

        // 步骤 1-3：移除 + inflate 对应 XML
        inflateContent(spec.contentType)

        // 步骤 4-6：配置文字样式
        applyStyle(spec)
    }

    override fun setNumber(number: Int, overflowText: String) {
        this.number = number
        this.overflowText = overflowText
        // Marks the number as set even if the NUMBER layout is not bound yet; refreshNumber then
        // returns early, and the value appears on the next applyNumberStyle.
        hasNumber = true
        refreshNumber()
    }

    override fun setText(text: String) {
        this.text = text
        refreshText()
    }

    override fun setIcon(iconRes: Int) {
        // Without a bound spec the call is dropped entirely and iconRes and hasIcon stay
        // unchanged; FinBadge sends its own copy again on the next token.
        val spec = currentSpec ?: return
        this.iconRes = iconRes
        hasIcon = true

        when (spec.contentType) {
            BadgeContentType.TEXT -> {
                iconView?.let { iv ->
                    iv.setImageResource(iconRes)
                    iv.visibility = if (iconRes != 0) View.VISIBLE else View.GONE
                    // SRC_IN paints iconColor only where the drawable is opaque, keeping the
                    // icon's shape.
                    iv.setColorFilter(spec.iconColor, PorterDuff.Mode.SRC_IN)
                    (iv.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        width = spec.iconSizePx
                        height = spec.iconSizePx
                        marginEnd = spec.itemSpacingPx
                        iv.layoutParams = this
                    }
                }
            }
            else -> { /* 忽略非 TEXT 的图标设置 */
            }
        }
    }

    override fun onAttached() {
        // 当前无需处理
    }

    override fun onDetached() {
        // 当前无需处理
    }

    override fun getMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int>? {
        // Null before the first bind, which tells FinBadge to use FrameLayout's own measuring.
        val spec = currentSpec ?: return null

        // 解析测量规格
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)

        return when (spec.contentType) {
            BadgeContentType.DOT -> {
                // DOT 使用固定尺寸
                val dotSize = spec.diameterPx
                val width = when (widthMode) {
                    // Every axis below follows the same rule: AT_MOST caps the natural size at the
                    // limit, EXACTLY takes the parent's size as is, and UNSPECIFIED uses the
                    // natural size; e.g. an 8px dot gives 6 under AT_MOST 6 and 20 under EXACTLY
                    // 20.
                    MeasureSpec.AT_MOST -> minOf(maxWidth, dotSize)
                    MeasureSpec.EXACTLY -> maxWidth
                    else -> dotSize
                }
                val height = when (heightMode) {
                    MeasureSpec.AT_MOST -> minOf(maxHeight, dotSize)
                    MeasureSpec.EXACTLY -> maxHeight
                    else -> dotSize
                }
                width to height
            }

            BadgeContentType.NUMBER -> {
                // NUMBER 根据内容测量宽度，高度固定
                val numberStr = if (hasNumber) formatNumber() else ""
                // Measures the same string refreshNumber displays, so 120 with suffix "+" is
                // measured as "99+".
                val textWidth = measureTextWidth(numberStr, spec.textSizePx)
                // View padding is not added, since the style methods clear it; e.g. a text width
                // of 20 and horizontal padding of 4 give 28.
                val contentWidth = textWidth + spec.paddingHorizontalPx * 2
                val contentHeight = spec.heightPx

                val finalWidth = when (widthMode) {
                    MeasureSpec.AT_MOST -> minOf(maxWidth, contentWidth)
                    MeasureSpec.EXACTLY -> maxWidth
                    else -> contentWidth
                }
                val finalHeight = when (heightMode) {
                    MeasureSpec.AT_MOST -> minOf(maxHeight, contentHeight)
                    MeasureSpec.EXACTLY -> maxHeight
                    else -> contentHeight
                }
                finalWidth to finalHeight
            }

            BadgeContentType.TEXT -> {
                // TEXT 根据内容测量宽度 = icon + 文字宽度
                val textWidth = measureTextWidth(text, spec.textSizePx)
                // With an icon, a padding of 6 per side, a 12px icon, spacing of 2 and a text
                // width of 30 give 6*2+12+2+30 = 56; without the icon, 42.
                val contentWidth = if (hasIcon && iconRes != 0) {
                    spec.paddingHorizontalPx * 2 + spec.iconSizePx + spec.itemSpacingPx + textWidth
                } else {
                    spec.paddingHorizontalPx * 2 + textWidth
                }
                val contentHeight = spec.heightPx

                val finalWidth = when (widthMode) {
                    MeasureSpec.AT_MOST -> minOf(maxWidth, contentWidth)
                    MeasureSpec.EXACTLY -> maxWidth
                    else -> contentWidth
                }
                val finalHeight = when (heightMode) {
                    MeasureSpec.AT_MOST -> minOf(maxHeight, contentHeight)
                    MeasureSpec.EXACTLY -> maxHeight
                    else -> contentHeight
                }
                finalWidth to finalHeight
            }
        }
    }

    // ========== 动态切换 View ==========

    private fun applyStyle(spec: BadgeResolvedSpec) {
        // 根据 contentType 分发到对应的样式方法
        when (spec.contentType) {
            BadgeContentType.DOT -> applyDotStyle(spec)
            BadgeContentType.NUMBER -> applyNumberStyle(spec)
            BadgeContentType.TEXT -> applyTextStyle(spec)
        }
    }

    private fun inflateContent(contentType: BadgeContentType) {
        // Old children are removed first, so each bind leaves only the newly inflated layout in
        // the container.
        container.removeAllViews()

        val inflater = LayoutInflater.from(container.context)
        val layoutRes = when (contentType) {
            BadgeContentType.DOT -> R.layout.fin_view_badge_dot
            BadgeContentType.NUMBER -> R.layout.fin_view_badge_number
            BadgeContentType.TEXT -> R.layout.fin_view_badge_text
        }

        // With attachToRoot set to true, the inflated views are added directly to the container,
        // with layout params generated from the container.
        inflater.inflate(layoutRes, container, true)

        when (contentType) {
            BadgeContentType.DOT -> {
                dotView = container.findViewById(R.id.badge_dot_view)
                numberText = null
                textContainer = null
                iconView = null
                textView = null
            }
            BadgeContentType.NUMBER -> {
                dotView = null
                numberContainer = container.findViewById(R.id.badge_number_container)
                numberText = container.findViewById(R.id.badge_text)
                textContainer = null
                iconView = null
                textView = null
            }
            BadgeContentType.TEXT -> {
                dotView = null
                numberText = null
                textContainer = container.findViewById(R.id.badge_content_container)
                iconView = container.findViewById(R.id.badge_icon)
                textView = container.findViewById(R.id.badge_text)
            }
        }
    }

    // ========== 样式配置 ==========

    private fun applyDotStyle(spec: BadgeResolvedSpec) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(spec.bgColor)
        }
        // The dot colour goes on the dot child, not on the container.
        container.background = null
        dotView?.background = drawable
    }

    private fun applyNumberStyle(spec: BadgeResolvedSpec) {
        // 背景：圆角矩形
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = spec.cornerRadiusPx.toFloat()
            setColor(spec.bgColor)
        }
        // 1. 背景绑定在容器上
        container.background = drawable

        // 2. 容器自身的 Padding 清零
        container.setPadding(0, 0, 0, 0)

// 3. 内部容器 Padding 清零
        numberContainer?.setPadding(0, 0, 0, 0)

        numberText?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.textSizePx.toFloat())
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(ColorStateList.valueOf(spec.textColor))
            scheduleLayoutLog(this)
        }

        // Writes the stored number into the newly inflated TextView, since inflateContent
        // discarded the previous one.
        refreshNumber()
    }

    private fun applyTextStyle(spec: BadgeResolvedSpec) {
        // 背景：圆角矩形
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = spec.cornerRadiusPx.toFloat()
            setColor(spec.bgColor)
        }
        container.background = drawable

        // 1. 容器的 Padding 清零
        container.setPadding(0, 0, 0, 0)

// 2. 内容容器的 Padding 也清零
        this.textContainer?.setPadding(0, 0, 0, 0)

        // Icon 配置
        iconView?.let { iv ->
            if (hasIcon) {
                // hasIcon with an iconRes of 0 is treated like no icon and hides the view.
                if (iconRes != 0) {
                    iv.setImageResource(iconRes)
                    iv.visibility = View.VISIBLE
                    // 应用图标着色
                    iv.setColorFilter(spec.iconColor, PorterDuff.Mode.SRC_IN)
                    // 恢复图标尺寸和间距
                    (iv.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        width = spec.iconSizePx
                        height = spec.iconSizePx
                        marginEnd = spec.itemSpacingPx
                        iv.layoutParams = this
                    }
                } else {
                    iv.visibility = View.GONE
                }
            } else {
                iv.visibility = View.GONE
            }
        }

        // Text 配置
        textView?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.textSizePx.toFloat())
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(ColorStateList.valueOf(spec.textColor))
            scheduleLayoutLog(this)
        }

        // Pushes the stored text into the new TextView, so text set before this bind appears here.
        refreshText()
    }

    private fun refreshNumber() {
        val spec = currentSpec ?: return
        // Values for another content type stay in fields but are not written to any view.
        if (spec.contentType != BadgeContentType.NUMBER) return

        if (!hasNumber) {
            numberText?.text = ""
            return
        }

        numberText?.text = formatNumber()
        numberText?.let { scheduleLayoutLog(it) }
    }

    private fun refreshText() {
        val spec = currentSpec ?: return
        if (spec.contentType != BadgeContentType.TEXT) return

        textView?.text = text
        textView?.let { scheduleLayoutLog(it) }
    }

    // ========== 辅助方法 ==========

    /**
     * 格式化数字显示
     * - 不超过 99: 直接显示
     * - 超过 99: 显示 "99" + overflowText
     */
    private fun formatNumber(): String {
        // Anything above 99 collapses to "99" plus the suffix, e.g. 100 gives "99+"; 99 and below,
        // including negatives such as -3, print as they are.
        return if (number > 99) {
            "99${overflowText}"
        } else {
            number.toString()
        }
    }

    /**
     * 计算文本宽度
     * 用于计算内容宽度
     */
    private fun measureTextWidth(text: String, textSizePx: Int): Int {
        // Empty text measures as 0, so a TEXT badge with no text is only its padding plus any icon
        // space.
        if (text.isEmpty()) return 0
        // Bold matches the typeface the style methods give the TextViews, so the measured width
        // follows the drawn text.
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = textSizePx.toFloat()
        // Rounded up so that a fractional width such as 27.3 becomes 28 and the badge is never
        // narrower than the text.
        return kotlin.math.ceil(textPaint.measureText(text)).toInt()
    }

    // ========== 日志 ==========

    companion object {
        /**
         * 收集 TextView 及其父 View 的布局信息（结果未输出）
         */
        private fun logLayout(view: TextView) {
            // Reads the TextView's size and position and its parent's height, vertical padding and
            // clipChildren, using -1 or false when the parent is not a View or ViewGroup; the
            // assembled string is neither stored nor returned.
            val tvH = view.height
            val tvMH = view.measuredHeight
            val tvTop = view.top
            val tvBottom = view.bottom
            val parent = view.parent
            val parentH = (parent as? View)?.height ?: -1
            val parentPadT = (parent as? View)?.paddingTop ?: -1
            val parentPadB = (parent as? View)?.paddingBottom ?: -1
            val parentClip = (parent as? ViewGroup)?.clipChildren ?: false
            val text = view.text
            "LAYOUT: text=\"$text\" tvH=$tvH tvMH=$tvMH tvTop=$tvTop " +
                    "tvBottom=$tvBottom parentH=$parentH pPadT=$parentPadT pPadB=$parentPadB pClip=$parentClip"
        }
    }

    /**
     * post{} 确保在布局完成后收集
     */
    private fun scheduleLayoutLog(tv: TextView) {
        // post delays the read until the view's queued message runs after the pending layout, so
        // heights and positions reflect the new text and size.
        tv.post {
            logLayout(tv)
        }
    }

}
