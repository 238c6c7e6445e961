/*
 * Hosts a badge view that turns a BadgeToken into a rendered dot, number or text pill. applyToken
 * resolves the token into a spec with BadgeSpecResolver, passes it to the renderer's bind, then
 * sends the stored number, text and icon to the renderer again. The renderer also supplies the
 * measured size and receives attach and detach calls. Content set before any token is kept in this
 * view's fields so a later applyToken can push it again. Each content setter requests layout
 * because the renderer sizes the badge from its content.
 */
package com.didi.payment.wallet_ui_v2.badge

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.badge.api.BadgeToken
import com.didi.payment.wallet_ui_v2.badge.render.BadgeRenderer
import com.didi.payment.wallet_ui_v2.badge.render.V2BadgeRenderer
import com.didi.payment.wallet_ui_v2.badge.spec.BadgeSpecResolver

/**
 * FinBadge - 统一角标组件
 *
 * 分层设计：
 * - BadgeToken: 设计语义（稳定，不随样式变化）【外部API】
 * - BadgeContentType: 结构类型 + 渲染分配（DOT/NUMBER/TEXT）【内部】
 * - BadgeRenderer: 渲染引擎（Adapter 接口）【内部】
 * - FinBadge: 对外访问层（配置入口、属性代理、行为封装）【外部API】
 *
 * 使用示例：
 * ```
 * // XML
 * <com.didi.payment.wallet_ui_v2.badge.FinBadge
 *     android:id="@+id/badge"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content"
 *     app:finBadgeToken="NUMBER_RED"
 *     app:finBadgeNumber="5" />
 *
 * // Kotlin
 * badge.applyToken(BadgeToken.DOT)
 * badge.setNumber(10)
 * badge.setText("NEW")
 * ```
 */
class FinBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ========== Token 配置 ==========
    var token: BadgeToken? = null
        /**
         * Written only by readAttributes and setToken; applyToken by itself renders a token
         * without changing this value.
         */
        private set

    // ========== 渲染器 ==========
    private var renderer: BadgeRenderer = V2BadgeRenderer(this)

    // ========== NUMBER 数据（Token 内部属性）==========
    private var number: Int = 0
    /**
     * Suffix shown after 99 when the number exceeds 99, kept here so applyToken can resend it
     * after a token switch.
     */
    private var overflowText: String = "+"

    // ========== TEXT 数据（Token 内部属性）==========
    private var text: String = ""

    // ========== ICON 数据（Token 内部属性，TEXT 可选）==========
    private var iconRes: Int = 0

    /**
     * Property initializers above run before this block, so the renderer and the content defaults
     * already exist when readAttributes calls applyToken.
     */
    init {
        // Badge 默认不可交互
        isClickable = false

        // 读取 XML 属性
        if (attrs != null) {
            readAttributes(attrs)
        }
    }

    // ========== 核心配置方法 ==========

    /**
     * 应用 BadgeToken（核心配置入口）
     *
     * 流程：
     * 1. 通过 BadgeSpecResolver 解析完整规格
     * 2. 通过 Renderer.bind 注入配置
     * 3. 更新 BadgeView 样式
     *
     * @param token 角标 Token
     */
     fun applyToken(token: BadgeToken) {
        // 解析规格
        val spec = BadgeSpecResolver.resolve(context, token)

        // 绑定到 Renderer
        renderer.bind(spec)

        // 应用内容（使用 Token 内部属性）
        when (token) {
            BadgeToken.NUMBER_RED -> {
                // Sends the stored number again; if setNumber was never called, this sends 0 with
                // the default suffix.
                renderer.setNumber(this.number, this.overflowText)
            }
            BadgeToken.TEXT_YELLOW -> {
                renderer.setText(this.text)
                // An iconRes of 0 means no icon was set, so the renderer's icon state is left as
                // it is.
                if (this.iconRes != 0) {
                    renderer.setIcon(this.iconRes)
                }
            }
            else -> {
                // DOT 不需要额外内容
            }
        }
    }

    /**
     * 读取 XML 属性
     */
    private fun readAttributes(attrs: AttributeSet) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FinBadge)

        // 读取 Token
        val tokenOrdinal = typedArray.getInt(R.styleable.FinBadge_finBadgeToken, -1)
        // The XML value is used as an index into BadgeToken's declaration order; -1 (attribute
        // absent) or an out-of-range index leaves token null, and nothing is applied.
        if (tokenOrdinal >= 0) {
            token = BadgeToken.values().getOrNull(tokenOrdinal)
        }

        // 动态内容
        text = typedArray.getString(R.styleable.FinBadge_finBadgeText) ?: ""
        number = typedArray.getInt(R.styleable.FinBadge_finBadgeNumber, 0)

        // 应用 Token
        token?.let { applyToken(it) }

        typedArray.recycle()
    }

    // ========== 生命周期回调（代理到 Renderer）==========

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer.onDetached()
    }

    // ========== 布局测量（代理到 Renderer）==========

    /**
     * 重写 onMeasure 拦截 FrameLayout 默认行为
     * - 已绑定规格时使用 Renderer 提供的尺寸
     * - 尚未绑定规格时使用默认的 FrameLayout 测量逻辑
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Returns null until bind has stored a spec, so a badge without a token falls back to
        // normal FrameLayout measuring.
        val size = renderer.getMeasuredSize(widthMeasureSpec, heightMeasureSpec)

        if (size != null) {
            // Renderer 已处理尺寸，使用其结果
            // 先测量子 View，使其填充确定的尺寸
            measureChildren(
                MeasureSpec.makeMeasureSpec(size.first, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.second, MeasureSpec.EXACTLY)
            )
            // 设置 BadgeView 自身的尺寸
            setMeasuredDimension(size.first, size.second)
        } else {
            // 尚未绑定规格，使用默认的 FrameLayout 测量逻辑
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    // ========== 公开配置方法（代理到 Renderer）==========

    /**
     * 设置 Token（公开 API）【外部API】
     *
     * 供外部调用切换 Token 类型，内部转发到 applyToken
     *
     * @param token 角标 Token
     */
    fun setToken(token: BadgeToken) {
        // Unlike applyToken, this also records the token so the token property reflects it.
        this.token = token
        applyToken(token)
    }

    /**
     * 设置数字（仅 NUMBER 类型有效）【外部API】
     *
     * @param num 数字
     * @param overflowText 溢出显示文本，默认 "+" (显示 99+)
     */
    @JvmOverloads
    fun setNumber(num: Int, overflowText: String = "+") {
        // Stored before forwarding so a later switch back to NUMBER_RED can send it again; the
        // renderer keeps but does not display it while another content type is bound.
        this.number = num
        this.overflowText = overflowText
        renderer.setNumber(num, overflowText)
        // The badge width depends on the formatted number, so a new measure pass is needed.
        requestLayout()
    }

    /**
     * 设置文本（仅 TEXT 类型有效）【外部API】
     *
     * @param text 文本内容
     */
    fun setText(text: String) {
        this.text = text
        renderer.setText(text)
        requestLayout()
    }

    /**
     * 设置图标资源（仅 TEXT 类型有效）【外部API】
     *
     * @param iconRes 图标 DrawableRes
     */
    fun setIcon(iconRes: Int) {
        // Also stored here because the renderer drops an icon set before any spec is bound;
        // applyToken sends a non-zero icon again for TEXT_YELLOW.
        this.iconRes = iconRes
        renderer.setIcon(iconRes)
        requestLayout()
    }


}
