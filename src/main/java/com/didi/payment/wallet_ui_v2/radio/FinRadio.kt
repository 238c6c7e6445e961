/*
 * A clickable single-choice control whose look depends on three things: its variant, its checked
 * flag and the view's enabled flag. Every change to these goes through render(), which turns the
 * flags into a RadioState, pairs that with the variant to get a RadioToken, asks RadioSpecResolver
 * for colours and sizes, and passes the result to RadioRenderer. The circle and icon children come
 * from an inflated layout, so render() draws nothing until inflateViews() has run. Measure and
 * layout use fixed resolver dimensions.
 */
package com.didi.payment.wallet_ui_v2.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.didi.payment.wallet_ui.base.R

/**
 * FinRadio - 单选框组件
 */
class FinRadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above the init block, so it already exists when readAttributes and render run
     * during construction.
     */
    private val specResolver = RadioSpecResolver(context)
    private val renderer = RadioRenderer()

    /**
     * Set only after inflation; until then render() skips drawing, because it needs both views to
     * be non-null.
     */
    private var circleView: View? = null
    private var iconView: ImageView? = null

    private var variant: RadioVariant = RadioVariant.CIRCLE

    private var checked: Boolean = false

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * Order matters: attributes set variant, checked and enabled first, so the render() at the end
     * of inflation draws the state declared in XML.
     */
    init {
        isClickable = true
        readAttributes(attrs)
        inflateViews()
        setOnClickListener { v ->
            handleClick(v)
        }
        isClickable = isEnabled
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        val ta = context.obtainStyledAttributes(attrs, R.styleable.FinRadio, 0, 0)
        try {
            val variantIndex = ta.getInt(R.styleable.FinRadio_radioVariant, 0)
            // Only 1 selects CHECKMARK; 0, an absent attribute or any other number falls back to
            // CIRCLE.
            variant = when (variantIndex) {
                1 -> RadioVariant.CHECKMARK
                else -> RadioVariant.CIRCLE
            }

            checked = ta.getBoolean(R.styleable.FinRadio_radioChecked, false)
            val enabled = ta.getBoolean(R.styleable.FinRadio_radioEnabled, true)
            // Assigning isEnabled goes through the overridden setEnabled, which also clears
            // clickability and calls render(); the views are not inflated yet, so that render
            // draws nothing.
            if (!enabled) {
                isEnabled = false
                isClickable = false
            }
        } finally {
            ta.recycle()
        }
    }

    private fun inflateViews() {
        inflate(context, R.layout.fin_view_radio, this)
        circleView = findViewById(R.id.radio_circle)
        iconView = findViewById(R.id.radio_icon)
        render()
    }

    fun getRadioVariant(): RadioVariant = variant

    fun isChecked(): Boolean = checked

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent constraints are ignored: the view is always a square of the resolved size,
        // truncated to whole pixels, e.g. 20.6px becomes 20.
        val radioSize = specResolver.getRadioSize().toInt()
        val desiredSize = MeasureSpec.makeMeasureSpec(radioSize, MeasureSpec.EXACTLY)

        circleView?.measure(desiredSize, desiredSize)
        // The icon keeps the natural size of its drawable.
        iconView?.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

        setMeasuredDimension(radioSize, radioSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 圆形居中
        circleView?.let { view ->
            val w = view.measuredWidth
            val h = view.measuredHeight
            // Centres the circle in the view's own box; because the circle is measured at the full
            // radio size, x and y both come out as 0.
            val x = (r - l - w) / 2
            val y = (b - t - h) / 2
            view.layout(x, y, x + w, y + h)
        }

        // 勾选图标按固定偏移放置
        iconView?.let { view ->
            if (view.visibility == VISIBLE) {
                // The icon is pinned at fixed offsets from the top-left corner rather than
                // centred; a GONE icon is not laid out.
                val checkmarkOffsetX = specResolver.getCheckmarkOffsetX().toInt()
                val checkmarkOffsetY = specResolver.getCheckmarkOffsetY().toInt()
                view.layout(
                    checkmarkOffsetX,
                    checkmarkOffsetY,
                    checkmarkOffsetX + view.measuredWidth,
                    checkmarkOffsetY + view.measuredHeight
                )
            }
        }
    }

    private fun handleClick(v: View) {
        if (isEnabled) {
            toggle()
        }
    }

    fun toggle() {
        setChecked(!checked)
    }

    fun setChecked(checked: Boolean) {
        // Setting the same value does nothing, so the listener fires only on a real change, and
        // only after render() has drawn the new look.
        if (this.checked != checked) {
            this.checked = checked
            render()
            onCheckedChangeListener?.onCheckedChanged(this, checked)
        }
    }

    fun setRadioVariant(variant: RadioVariant) {
        if (this.variant != variant) {
            this.variant = variant
            render()
        }
    }

    // ========================================
    // 设计 Token 支持
    // ========================================

    /**
     * 设置设计 Token
     * @param token 设计 Token
     */
    fun setToken(token: RadioToken) {
        // 1. 解析 Token 获取配置
        // 2. 应用配置到视图
        when {
            // The variant comes from the prefix of the enum constant's name, not from
            // designTokenName.
            token.name.startsWith("CIRCLE") -> variant = RadioVariant.CIRCLE
            token.name.startsWith("CHECKMARK") -> variant = RadioVariant.CHECKMARK
            else -> variant = RadioVariant.CIRCLE
        }

        // 提取状态并应用
        checked = when {
            // The _SELECTED_DISABLED names do not end with "SELECTED", so the next branch catches
            // them.
            token.name.endsWith("SELECTED") -> true
            token.name.endsWith("SELECTED_DISABLED") -> true
            else -> false
        }

        // Goes through setEnabled, which updates clickability and renders; unlike setChecked, this
        // path never notifies the listener.
        isEnabled = !token.name.endsWith("DISABLED")

        render()
    }

    /**
     * Disabled wins: a checked but disabled radio maps to SELECTED_DISABLED, not SELECTED.
     */
    private fun getCurrentState(): RadioState = when {
        !isEnabled && checked -> RadioState.SELECTED_DISABLED
        !isEnabled -> RadioState.DISABLED
        checked -> RadioState.SELECTED
        else -> RadioState.DEFAULT
    }

    /**
     * Every call reads the resources again and builds a new background drawable.
     */
    fun render() {
        val state = getCurrentState()
        val token = RadioToken.from(variant, state)
        val spec = specResolver.resolve(token)

        circleView?.let { view ->
            iconView?.let { icon ->
                renderer.render(view, icon, spec)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Clickability follows enabled, so a disabled radio does not take taps.
        isClickable = enabled
        render()
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    // ========================================
    // 内部接口
    // ========================================

    interface OnCheckedChangeListener {
        /**
         * Called only from setChecked, with the new value, after it has been stored and drawn.
         */
        fun onCheckedChanged(radio: FinRadio, isChecked: Boolean)
    }
}
