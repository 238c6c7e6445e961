/*
 * Base for buttons that inflate a subclass layout into a ConstraintLayout and draw a rounded
 * background that changes with state. Construction inflates the layout, lets the subclass find its
 * views, reads size, height, disabled state and custom colours from XML, and applies the size
 * spec. It then passes the attributes on to the subclass's initLogic. Size spec and type choose
 * the drawables, radius, icon size and height through when branches; unknown codes fall back to
 * the medium size or the primary style. Height is applied on attach, and the colour setters
 * rebuild the background or the text colour.
 */
package com.didi.go_design.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.utils.GODrawableUtils
import com.didi.go_design.utils.GOResUtils

abstract class GOStyleButton : ConstraintLayout {

    /**
     * Size code: 1 small, 2 large, 3 max; any other value means medium.
     */
    @JvmField
    protected var sizeSpec = 0
    /**
     * Style code: 1, 2 and 3 select the secondary, inverse and text resources; any other value
     * selects the primary ones.
     */
    @JvmField
    protected var type = 0
    /**
     * Height from XML in pixels; 0 means the size spec's default height is used.
     */
    @JvmField
    protected var buttonHeight = 0
    /**
     * This is a property initializer, so it is ready before the constructor body calls init.
     */
    protected val minButtonHeight =
        GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_button_small_height)


    /**
     * Sentinel for colours that are not set: any colour equal to it counts as unset, and the
     * resource's own colour is kept.
     */
    @JvmField
    protected var unsetColor = Color.WHITE
    // 字体颜色
    @JvmField
    protected var fontColor = unsetColor
    // 按钮弹起底板颜色
    @JvmField
    protected var backgroundColor = unsetColor
    // 当按钮按下去后颜色
    @JvmField
    protected var activeBackgroundColor = unsetColor

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    abstract fun getPadding(): Int
    abstract fun getLayoutRes(): Int
    abstract fun initView()
    abstract fun initLogic(attributeSet: AttributeSet?)

    /**
     * A size change rebuilds the background, because the radius depends on size, and reapplies the
     * padding; height only changes on attach or through setButtonHeight.
     */
    open fun setSizeSpec(sizeSpec: Int) {
        this.sizeSpec = sizeSpec
        setBackground()
        applyHorizontalPadding()
    }

    /**
     * Only the background is rebuilt; the text colour is left to the subclass's setTextColor.
     */
    open fun setType(type: Int) {
        this.type = type
        setBackground()
    }

    open fun setTextColor() {}

    fun applyHorizontalPadding() {
        val padding = getPadding()
        setPadding(padding, 0, padding, 0)
    }

    /**
     * Loads normal, disabled and pressed drawables for the current type and gives the
     * GradientDrawable ones the size's corner radius. It then combines them into the background,
     * and changes nothing if the normal drawable is null.
     */
    fun setBackground() {
        //获取全局圆角值
        val radius: Float = getDefaultRadius()

        /*background*/
        var defaultDrawable: Drawable? = getDefaultBackgroundDrawable()
        if (defaultDrawable is GradientDrawable) {
            defaultDrawable.cornerRadius = radius
        } // end of default

        var disableDrawable: Drawable? = getDisabledBackgroundDrawable()
        if (disableDrawable is GradientDrawable) {
            disableDrawable.cornerRadius = radius
        } // end of disabledDrawable

        var enablePressedDrawable: Drawable? = getPressedBackgroundDrawable()
        if (enablePressedDrawable is GradientDrawable) {
            enablePressedDrawable.cornerRadius = radius
        }

        // 按下弹起显示背景
        defaultDrawable?.let {
            background = GODrawableUtils.getStateDrawableForPressState(
                it,enablePressedDrawable, disableDrawable
            )
        } // end of defaultDrawable
    }


    // 尺寸：高
    private fun getDefaultHeight(): Int {
        // 获取buttonSize
        val heightRes = when (sizeSpec) {
            1 -> R.dimen.go_comp_button_small_height
            2 -> R.dimen.go_comp_button_large_height
            3 -> R.dimen.go_comp_button_max_height
            else -> R.dimen.go_comp_button_medium_height
        }
        return GOResUtils.getDimensionPixelSize(context, heightRes)
    }

    // 获取默认情况下颜色
    private fun getDefaultBackgroundDrawable(): Drawable? {
        val defaultId =
            when (type) {
                1 -> R.drawable.go_secondary_button_normal
                2 -> R.drawable.go_inverse_button_normal
                3 -> R.drawable.go_text_button_normal
                else -> R.drawable.go_primary_button_normal
            }
        val drawable = GOResUtils.getDrawable(context, defaultId)
        if (drawable is GradientDrawable) {
            // The custom colour replaces the resource colour only for a GradientDrawable and only
            // when it differs from unsetColor.
            if (backgroundColor != unsetColor) {
                drawable.setColor(backgroundColor)
            }
        }
        return drawable
    }


    @Px
    private fun getDefaultRadius(): Float {
        val radiusRes = when (sizeSpec) {
            1 -> R.dimen.go_comp_button_small_radius
            2 -> R.dimen.go_comp_button_large_radius
            3 -> R.dimen.go_comp_button_max_radius
            else -> R.dimen.go_comp_button_medium_radius
        }
        return GOResUtils.getDimens(context, radiusRes)
    }



    // 禁用状态颜色
    private fun getDisabledBackgroundDrawable(): Drawable? {
        val disabledId =
            when (type) {
                1 -> R.drawable.go_secondary_button_disabled
                2 -> R.drawable.go_inverse_button_disabled
                3 -> R.drawable.go_text_button_disabled
                else -> R.drawable.go_primary_button_disabled
            }
        return GOResUtils.getDrawable(context, disabledId)
    }


    // 按压状态颜色
    private fun getPressedBackgroundDrawable(): Drawable? {
        val pressId =
            when (type) {
                1 -> R.drawable.go_secondary_button_pressed
                2 -> R.drawable.go_inverse_button_pressed
                3 -> R.drawable.go_text_button_pressed
                else -> R.drawable.go_primary_button_pressed
            }
        val drawable = GOResUtils.getDrawable(context, pressId)
        if (drawable is GradientDrawable) {
            if (activeBackgroundColor != unsetColor) {
                drawable.setColor(activeBackgroundColor)
            }
        }
        return drawable
    }

    private fun init(attributeSet: AttributeSet?) {
        // init
        LayoutInflater.from(context).inflate(getLayoutRes(), this)
        initView()
        val arr = context.obtainStyledAttributes(attributeSet, R.styleable.GOStyleButton)
        val sizeSpec = arr.getInt(R.styleable.GOStyleButton_go_btn_size, 0)
        // getDimension returns pixels; toInt drops the fraction.
        buttonHeight = arr.getDimension(R.styleable.GOStyleButton_go_btn_height, 0f).toInt()
        val disabled = arr.getBoolean(R.styleable.GOStyleButton_go_disabled, false)
        // 设置自定义
        fontColor = arr.getColor(R.styleable.GOStyleButton_go_btn_font_color, unsetColor)
        backgroundColor = arr.getColor(R.styleable.GOStyleButton_go_btn_background_color, unsetColor)
        activeBackgroundColor = arr.getColor(R.styleable.GOStyleButton_go_btn_background_active_color, unsetColor)
        arr.recycle()

        // setter
        setSizeSpec(sizeSpec)
        initLogic(attributeSet)
        isClickable = true
        // The disabled attribute is applied only after the subclass has configured itself in
        // initLogic.
        isEnabled = !disabled
    }

    // 获取按钮默认的字色
    fun getDefaultTextColor(): ColorStateList? {
        // Picks the type's colour list; with a custom font colour, it returns two states instead:
        // the custom colour when enabled and the resource's disabled colour otherwise.
        val fontColor = when (type) {
            1 -> R.color.go_secondary_button_font_color
            2 -> R.color.go_inverse_button_font_color
            3 -> R.color.go_text_button_font_color
            else -> R.color.go_primary_button_font_color
        }
        val defaultTextColorList =  GOResUtils.getColorStateList(context, fontColor)

        if (this.fontColor != unsetColor) {
            // Looks up the disabled-state colour and falls back to the list's default colour when
            // no state matches.
            val c = defaultTextColorList?.getColorForState(
                intArrayOf(-android.R.attr.state_enabled),
                defaultTextColorList.defaultColor
            )
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled))
            val colors = intArrayOf(this.fontColor, c!!)
            return ColorStateList(states, colors)
        }

        return defaultTextColorList
    }

    // 按钮图标尺寸
    fun getDefaultIconSize(): Float {
        val iconSizeRes = when (sizeSpec) {
            1 -> R.dimen.go_comp_button_small_icon_size
            2 -> R.dimen.go_comp_button_large_icon_size
            3 -> R.dimen.go_comp_button_max_icon_size
            else -> R.dimen.go_comp_button_medium_icon_size
        }
        return GOResUtils.getDimens(context, iconSizeRes)
    }

    /**
     * These accessors read or store the raw codes without rebuilding the background or padding,
     * unlike setSizeSpec and setType.
     */
    fun getMSizeSpec(): Int = sizeSpec
    fun getMType(): Int = type

    fun setMSizeSpec(size: Int) {
        sizeSpec = size
    }

    fun setMType(type: Int) {
        this.type = type
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach reapplies the computed height and overrides any height already in the
        // params.
        updateHeight()
    }

    fun updateHeight() {
        // A set height below the small-button height is raised to it, e.g. 20 with a 32 minimum
        // gives 32; a height of 0 uses the size spec's default.
        val height = if (buttonHeight != 0) {
            if (buttonHeight < minButtonHeight) {
                minButtonHeight
            } else {
                buttonHeight
            }
        } else {
            getDefaultHeight()
        }
        // Without params, new wrap-content ConstraintLayout params are created to hold the height.
        val layoutParams = layoutParams ?: LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT)
        layoutParams.height = height
        this.layoutParams = layoutParams
    }

    fun setButtonHeight(height: Int) {
        buttonHeight = height
        // While the button is detached, the new height waits for onAttachedToWindow.
        if (isAttachedToWindow) {
            updateHeight()
        }
    }

    // Setter
    fun setFontColor(color: Int) {
        // The argument is resolved through GOResUtils.getColor, then applied by the subclass's
        // setTextColor.
        fontColor = GOResUtils.getColor(context, color)
        setTextColor()
    }

    /**
     * Overrides View's setBackgroundColor: the colour becomes the normal-state fill, and the
     * rounded state background is rebuilt.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = GOResUtils.getColor(context, color)
        setBackground()
    }

    /**
     * Sets the pressed-state fill and rebuilds the background.
     */
    fun setBackgroundActiveColor(color: Int) {
        activeBackgroundColor = GOResUtils.getColor(context, color)
        setBackground()
    }
}
