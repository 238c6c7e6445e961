/*
 * A rounded button that swaps its label for a centered Lottie animation while work runs. The label
 * and a loading container are stacked children that both fill the button. showLoading hides the
 * label, shows the container and disables the button, and hideLoading reverses all three. Color,
 * radius, text and loading settings come from defaults, optional XML attributes or the setters,
 * and any color or radius change rebuilds the background. No loading view exists until
 * setHasLoadingState(true) or setLoadingView supplies one, and until then showLoading does
 * nothing.
 */
package com.didi.soda.home.topgun.binder.couponbinder.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.didi.go_design.R
import com.didi.go_design.widget.loading.GOLottieLoadingView
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.R as CustomerR

/**
 * 自定义 loadingbutton
 */
class CustomLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 内部组件
    private val textView: TextView
    private val loadingContainer: FrameLayout

    /**
     * Lives inside loadingContainer; while it is null, showLoading returns without changing
     * anything.
     */
    private var loadingView: GOLottieLoadingView? = null

    /**
     * Used only for the default params made in init and recorded by setButtonSize.
     */
    private var buttonWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var buttonHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var loading: Boolean = false
    /**
     * Read only when a loading view is attached, so later changes do not resize a view that is
     * already attached.
     */
    private var loadingWidth: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_38)
    private var loadingHeight: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_14)

    // 按钮背景颜色
    private var buttonColor: Int = DimenUtil.getColor(R.color.go_alias_color_background_brand)

    // 圆角半径
    private var cornerRadius: Float = DimenUtil.getDimension(R.dimen.go_dimen_12)

    // 文字颜色
    private var textColor: Int = DimenUtil.getColor(R.color.go_alias_color_background_inverse_primary)

    // 文字大小
    private var textSize: Float = DimenUtil.getDimension(R.dimen.go_dimen_20)

    // 字体类型
    private var fontType: IToolsService.FontType = IToolsService.FontType.MEDIUM

    // 是否有 loading 状态
    private var hasLoadingState: Boolean = true

    /**
     * The property initializers above run before this block, which is why textColor and the other
     * defaults are ready here. Moving them below init would leave them unset when used.
     */
    init {
        // 初始化文本视图
        textView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@CustomLoadingButton.textSize)
            // BOLD is applied directly here; fontType changes only through setTextWeight.
            ServiceLocator.getService(IToolsService::class.java)
                .setTypeface(this, IToolsService.FontType.BOLD)
        }

        // 初始化 loading 容器
        loadingContainer = FrameLayout(context).apply {
            visibility = GONE
        }

        // 添加子视图
        addView(textView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added second, so the loading container is drawn above the label.
        addView(loadingContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // 解析属性
        attrs?.let { applyAttributes(context, it, defStyleAttr) }

        // 设置背景
        updateBackground()

        // 设置 layoutParams
        if (layoutParams == null) {
            // Gives views built in code a WRAP_CONTENT size; a parent that assigns its own params
            // later replaces these.
            layoutParams = ViewGroup.LayoutParams(buttonWidth, buttonHeight)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        // Only attributes present in XML override the defaults. Each goes through its setter so
        // the text view and background stay in step.
        val a = context.obtainStyledAttributes(attrs, CustomerR.styleable.CustomLoadingButton, defStyleAttr, 0)
        try {
            // 文字设置
            val text = a.getString(CustomerR.styleable.CustomLoadingButton_clb_text)
            // Empty text is ignored and the current label stays.
            if (!text.isNullOrEmpty()) {
                setText(text)
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_buttonColor)) {
                setButtonColor(a.getColor(CustomerR.styleable.CustomLoadingButton_clb_buttonColor, buttonColor))
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_cornerRadius)) {
                setCornerRadius(a.getDimension(CustomerR.styleable.CustomLoadingButton_clb_cornerRadius, cornerRadius))
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_textColor)) {
                setTextColor(a.getColor(CustomerR.styleable.CustomLoadingButton_clb_textColor, textColor))
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_textSize)) {
                setTextSize(
                    a.getDimension(
                        CustomerR.styleable.CustomLoadingButton_clb_textSize,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, resources.displayMetrics)
                    )
                )
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_loadingWidth)) {
                loadingWidth = a.getDimensionPixelSize(CustomerR.styleable.CustomLoadingButton_clb_loadingWidth, loadingWidth)
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_loadingHeight)) {
                loadingHeight = a.getDimensionPixelSize(CustomerR.styleable.CustomLoadingButton_clb_loadingHeight, loadingHeight)
            }

            if (a.hasValue(CustomerR.styleable.CustomLoadingButton_clb_hasLoadingState)) {
                // Enabling it here creates the default loading view using whatever loading size is
                // known at this point.
                setHasLoadingState(a.getBoolean(CustomerR.styleable.CustomLoadingButton_clb_hasLoadingState, hasLoadingState))
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle()
        }
    }

    /**
     * 显示 loading
     */
    fun showLoading() {
        // Without a loading state or a loading view, nothing changes, and a later hideLoading just
        // re-enables the button and shows the label.
        if (!hasLoadingState || loadingView == null) {
            return
        }

        // The label becomes INVISIBLE rather than GONE, so it keeps its space and the button does
        // not change size.
        loading = true

        // 隐藏文本，显示 loading
        textView.visibility = INVISIBLE
        loadingContainer.visibility = VISIBLE
        loadingView?.show()

        // 设置不可点击
        isEnabled = false
    }

    /**
     * 隐藏 loading
     */
    fun hideLoading() {
        // Has no precondition, so it can follow a showLoading that returned early or be called
        // twice.
        loading = false

        // 显示文本，隐藏 loading
        textView.visibility = VISIBLE
        loadingContainer.visibility = GONE
        loadingView?.hide()

        // 设置可点击
        isEnabled = true
    }

    /**
     * 设置按钮背景颜色
     */
    fun setButtonColor(@ColorInt color: Int) {
        buttonColor = color
        updateBackground()
    }

    /**
     * 设置圆角半径
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        updateBackground()
    }

    /**
     * 设置文字颜色
     */
    fun setTextColor(@ColorInt color: Int) {
        textColor = color
        textView.setTextColor(color)
    }

    /**
     * 设置文字大小（px）
     */
    fun setTextSize(size: Float) {
        textSize = size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * 设置字体类型
     */
    fun setTextWeight(weight: IToolsService.FontType) {
        fontType = weight
        ServiceLocator.getService(IToolsService::class.java)
            .setTypeface(textView, fontType)
    }

    /**
     * 设置是否有 loading 状态
     */
    fun setHasLoadingState(hasLoadingState: Boolean) {
        // Turning the state off mid-load restores the label at once. Turning it on creates a
        // default view only when none is set, so a view set earlier is kept.
        this.hasLoadingState = hasLoadingState
        if (!hasLoadingState && loading) {
            hideLoading()
        }
        if (hasLoadingState && loadingView == null) {
            setLoadingView(GOLottieLoadingView(context))
        }
    }

    /**
     * 设置按钮尺寸
     */
    fun setButtonSize(width: Int, height: Int) {
        // Updates the existing params object in place, or creates one if there are none, then
        // reassigns it so layout is requested.
        buttonWidth = width
        buttonHeight = height

        // 获取或创建 layoutParams
        val lp = layoutParams ?: ViewGroup.LayoutParams(width, height)
        lp.width = width
        lp.height = height
        layoutParams = lp
    }

    /**
     * 获取按钮文本
     */
    fun getText(): String = textView.text.toString()

    /**
     * 设置按钮文本
     */
    fun setText(text: String?) {
        // A null text becomes an empty label.
        textView.text = text ?: ""
    }

    /**
     * 设置 loading view
     */
    fun setLoadingView(loadingView: GOLottieLoadingView?) {
        // The previous view is removed first, so the container holds at most one loading view;
        // passing null only removes it.
        this.loadingView?.let { loadingContainer.removeView(it) }
        this.loadingView = loadingView
        if (loadingView != null) {
            val params = LayoutParams(
                loadingWidth,
                loadingHeight,
            ).apply {
                gravity = Gravity.CENTER
            }

            loadingContainer.addView(loadingView, params)
            loadingView.layoutParams = params
            // Every attached view plays the shared button loading animation from the design
            // library.
            loadingView.setAnimation(R.raw.go_button_loading_res)
        }
    }

    /**
     * 更新背景
     */
    fun updateBackground() {
        // A new drawable is built from the current color and radius each time, which is why both
        // setters store their value first and then call this.
        val background = GradientDrawable().apply {
            setColor(buttonColor)
            this.cornerRadius = this@CustomLoadingButton.cornerRadius
        }
        this.background = background
    }

    /**
     * The alpha follows the enabled state, so a button disabled by showLoading is drawn at 60%
     * opacity and an enabled one at full opacity.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // 更新透明度
        alpha = if (enabled) 1.0f else 0.6f
    }
}
