/*
 * Draws a badge in one of three modes, chosen from its current content. It is a plain dot when
 * both the text and the icon text are empty. It is a round label when there is no icon text and
 * exactly one character. Otherwise it is a pill holding text, an icon glyph or both. Each setter
 * updates badgeText or badgeIcon and then recomputes the background, padding and icon margin, so
 * the mode always follows what is shown. A non-zero badgeMaxWidth, set only through
 * setBadgeMaxWidth, turns on ellipsizing and a text width limit.
 */
package com.didi.go_design.widget.badge

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

/**
 * Desc 徽章
 */
class GOBadge @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    lateinit var badgeText: GOTextView // 用于显示文字
    lateinit var badgeIcon: GOIconView // 用于显示图标

    /**
     * Zero means no limit. updateMaxWidth does nothing until setBadgeMaxWidth stores a non-zero
     * value.
     */
    private var badgeMaxWidth: Int = 0 // 最大宽度
    init {
        init(attributeSet)
    }

    private fun getMultiContentHorizontalPadding(): Int {
        return GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_horizontal_padding)
    }

    /// 单个文字的徽章，背景色需要正圆
    private fun isSingleCharText(): Boolean {
        val text = badgeText.text
        val iconText = badgeIcon.text
        // This checks the icon's text, not its visibility, so one character with no icon text gets
        // the circular background.
        return (iconText.isNullOrEmpty()) && (text.length == 1)
    }

    /// 更新背景图
    private fun updateBackground() {
        // 为了自动填充背景色，需要多种背景
        val backgroundRes = if (isShowRedPoint()) {
            R.drawable.go_badge_empty_content_background
        } else {
            if (isSingleCharText()) R.drawable.go_badge_single_text_content_background else R.drawable.go_badge_background
        }

        background = GOResUtils.getDrawable(context, backgroundRes)
        // The dot and round modes use no horizontal padding so the drawable keeps its shape. Only
        // the pill is padded on both sides.
        val horizontalPadding = when {
            isShowRedPoint() -> 0
            isSingleCharText() -> 0
            else -> getMultiContentHorizontalPadding()
        }
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    /// 更新Icon间距
    private fun updateIconSpacing() {
        when {
            // In the dot and round modes the icon's margin is left as it was.
            isShowRedPoint() || isSingleCharText() -> return
            // 未配置icon名称
            badgeIcon.visibility == View.GONE -> return
            else -> {
                val iconParams = badgeIcon.layoutParams as LayoutParams
                // 判断有无显示文字
                val hasText = !badgeText.text.isNullOrEmpty()
                val iconSpacing = if (hasText) {
                    GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_text_icon_spacing)
                } else {
                    0
                }
                // The margin separates the icon from the text after it. With no text it is set to
                // zero.
                iconParams.marginEnd = iconSpacing
            }
        }
    }


    /**
     * 更新最大宽度 - 适配 tab 设置的 maxWidth
     * 需要对文字控件设置 ellipsize 和 文字控件和Icon控件总和的 maxWidth
     */
    private fun updateMaxWidth() {
        val isTabBadge = badgeMaxWidth != 0
        // 未设置最大宽度时不处理
        if (!isTabBadge) return
        when {
            isShowRedPoint() || isSingleCharText() -> return
            else -> {
                badgeText.ellipsize = TextUtils.TruncateAt.END
                // 通过外部传入的值减去左右 padding 计算最终 maxWidth
                var finalMaxWidth = badgeMaxWidth - (getMultiContentHorizontalPadding() * 2)
                // 配置了 iconText 时再减去图标和间距
                if (badgeIcon.text.isNotEmpty()) {
                    val iconSpacing =
                        GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_text_icon_spacing)
                    // For example, a badgeMaxWidth of 100 with a padding of 8 leaves 84. An icon
                    // spacing of 4 plus a font size of 12 takes 16 more, leaving 68 for the text.
                    // The font size stands for the width of the icon glyph.
                    finalMaxWidth -= (
                            iconSpacing + GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_font_size))
                }
                badgeText.maxWidth = finalMaxWidth
            }
        }
    }

    /// 初始化
    fun init(attributeSet: AttributeSet?) {
        // 初始化布局
        initView()
        // 初始化逻辑
        initLogic(attributeSet)
    }

    /// 初始化逻辑
    fun initLogic(attributeSet: AttributeSet?) {
        // XML attributes supply the starting text and icon. Both are read into locals before the
        // array is recycled, so the setters below do not touch it.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GOBadge)
        // 获取 @ 的 text和图标
        val defaultText = typedArray.getString(R.styleable.GOBadge_go_badge_text)
        val defaultIcon = typedArray.getString(R.styleable.GOBadge_go_badge_icon)
        typedArray.recycle()
        // 文本
        setText(defaultText)
        // 图标
        if (defaultIcon != null) {
            // setText has already refreshed the background. setIcon refreshes it again with the
            // icon in place, and the updateBackground call below covers the case with no icon.
            setIcon(defaultIcon)
        }
        // 更新背景图
        updateBackground()
    }

    /// 初始化视图
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.go_badge, this)
        badgeText = findViewById(R.id.go_badge_text)
        badgeIcon = findViewById(R.id.go_badge_icon)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /// 是否显示小红点
    fun isShowRedPoint(): Boolean {
        // Only content is checked, not visibility.
        val iconText = badgeIcon.text
        return badgeText.text.isNullOrEmpty() && iconText.isNullOrEmpty()
    }

    /// 设置最大宽度
    /// - Parameter badgeMaxWidth: 最大宽度
    /// - Note: Tab 自动计算 最大宽度设置
    internal fun setBadgeMaxWidth(badgeMaxWidth: Int) {
        // 外部设置 Tab 会有需求设置
        badgeText.ellipsize = TextUtils.TruncateAt.END
        // The ellipsize mode is set even in the dot and round modes, where updateMaxWidth returns
        // early.
        this.badgeMaxWidth = badgeMaxWidth
        updateMaxWidth()
    }

    public fun setIcon(@StringRes strId: Int) {
        setIcon(GOResUtils.getString(context, strId));
    }

    public fun setText(@StringRes strId: Int) {
        setText(GOResUtils.getString(context, strId))
    }

    // 图标设置
    public fun setIcon(icon: String?) {
        if (!icon.isNullOrEmpty()) {
            badgeIcon.visibility = View.VISIBLE
        } else {
            badgeIcon.visibility = View.GONE
        }
        // A null icon is stored as an empty string, so isShowRedPoint and isSingleCharText treat
        // it as no icon.
        badgeIcon.text = icon ?: ""
        updateBackground()
        updateMaxWidth()
        updateIconSpacing()
    }

    /// 文字内容设置
    public fun setText(text: String?) {
        if (text.isNullOrEmpty()) {
            badgeText.visibility = View.GONE
        } else {
            badgeText.visibility = View.VISIBLE
        }
        badgeText.text = text ?: ""
        // The text width limit is recomputed here as well as in setIcon and setBadgeMaxWidth.
        updateBackground()
        updateMaxWidth()
        updateIconSpacing()
    }
}
