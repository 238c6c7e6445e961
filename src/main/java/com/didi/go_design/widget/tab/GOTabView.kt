/*
 * A tab item: a horizontal, centered LinearLayout that inflates a text view and an icon view, then
 * restyles both from three inputs, the int tab type and the selected and enabled flags. The type,
 * read through the isTabType* properties, selects padding, background, text color, typeface and
 * icon size; selection also switches between two cached font sizes. setTabType and setSelected
 * re-run the update methods, while setEnabled only recolors. The child views are lateinit and
 * bound in initView, so every update method depends on the init block having run first.
 */
package com.didi.go_design.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.go_design.ext.setPadding
import com.didi.go_design.utils.GOFontUtils
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

class GOTabView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    lateinit var tabText: GOTextView
    lateinit var tabIcon: GOIconView

    /** Tab类型  */
    private var tabType = 0

    /** 选中字号  */
    private var selectedFontSize = 0f

    /** 未选中字号  */
    private var unSelectedFontSize = 0f

    /**
     * This block runs after the field initializers above it, so these resource sizes replace the
     * 0f defaults; setTabFontSize can later override either one.
     */
    init {
        init()
        selectedFontSize = GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_selected_font_size)
        unSelectedFontSize = GOResUtils.getDimens(context, R.dimen.go_comp_tab_font_size)
    }

    private val iconSize: Float
        get() = if (isTabTypePrimary && isSelected) {
            GOResUtils.getDimens(context, R.dimen.go_comp_primary_tab_selected_icon_size)
        } else {
            GOResUtils.getDimens(context, R.dimen.go_comp_tab_icon_size)
        }

    private val secondaryTabHorizontalPadding: Int
        get() = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_secondary_tab_background_horizontal_padding)

    private val secondaryTabVerticalPadding: Int
        get() = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_secondary_tab_background_vertical_padding)

    private val tabContentMaxWidth: Int
        get() = GOResUtils.getDimensionPixelSize(
            context,
            if (isTabTypePrimary) {
                R.dimen.go_comp_tab_primary_content_max_width
            } else if (isTabTypeSecondary) {
                R.dimen.go_comp_tab_secondary_content_max_width
            } else {
                R.dimen.go_comp_tab_tertiary_content_max_width
            }
        )

    /**
     * 更新图标字号
     */
    fun updateIconSize() {
        tabIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize)
    }

    /**
     * 更新文字颜色
     */
    fun updateTextColor() {
        // Disabled wins over every type and selection state; when enabled, only selected secondary
        // and unselected tertiary tabs get their own colors. The chosen color is applied to both
        // text and icon, so they always match.
        val colorId = if (isEnabled) {
            if (isTabTypeSecondary && isSelected) {
                R.color.go_comp_secondary_tab_selected_text_color
            } else if (isTabTypeTertiary && !isSelected) {
                R.color.go_comp_tertiary_tab_unselected_text_color
            } else {
                R.color.go_comp_tab_text_color
            }
        } else {
            R.color.go_comp_tab_text_color_disable
        }
        val color = GOResUtils.getColor(context, colorId)
        tabText.setTextColor(color)
        tabIcon.setTextColor(color)
    }

    /**
     * 更新字体样式
     */
    fun updateTypeface() {
        // 字体类型值，交由GOFontUtils解析
        val typefaceStyle = if (isSelected) {
            // Selected secondary tabs pass a different style value to GOFontUtils than selected
            // tabs of any other type, and every unselected tab passes 0.
            if (isTabTypeSecondary) {
                2
            } else {
                8
            }
        } else {
            0
        }
        tabText.typeface = GOFontUtils.getFontTypeface(context, typefaceStyle)
    }

    /**
     * 更新字号
     */
    fun updateTextSize() {
        // For example, a selected tab uses selectedFontSize in pixels, and after
        // setSelected(false) the same call switches to unSelectedFontSize.
        val tabFontSize = if (isSelected) selectedFontSize else unSelectedFontSize
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabFontSize)
    }

    fun init() {
        initView()
    }

    fun initView() {
        // Passing this as the root attaches the layout's children directly to this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.go_tab_content, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        tabText = findViewById(R.id.go_tab_text)
        tabIcon = findViewById(R.id.go_tab_icon)
    }

    val isTabTypePrimary: Boolean
        get() = tabType == GOTabConstant.TabType.primary

    val isTabTypeSecondary: Boolean
        get() = tabType == GOTabConstant.TabType.secondary

    val isTabTypeTertiary: Boolean
        get() = tabType == GOTabConstant.TabType.tertiary


    override fun setEnabled(enabled: Boolean) {
        // The early return skips recoloring when the state is unchanged.
        if (isEnabled == enabled) {
            return
        }
        super.setEnabled(enabled)
        updateTextColor()
    }

    override fun setSelected(selected: Boolean) {
        if (isSelected == selected) {
            return
        }
        // super runs first so that isSelected already holds the new value when the update methods
        // read it.
        super.setSelected(selected)
        updateTextColor()
        updateTypeface()
        updateTextSize()
        updateIconSize()
    }

    /**
     * 设置字号
     */
    fun setTabFontSize(selectedFontSize: Float?, unSelectedFontSize: Float?) {
        // A null argument keeps the current size, so one size can be changed alone; the text is
        // resized at once for the current selection.
        if (null != selectedFontSize) {
            this.selectedFontSize = selectedFontSize
        }
        if (null != unSelectedFontSize) {
            this.unSelectedFontSize = unSelectedFontSize
        }
        updateTextSize()
    }

    /**
     * 设置Tab Icon图标
     */
    fun setTabIcon(icon: String?) {
        tabIcon.text = icon
        // A null or empty icon hides the icon view with GONE, so it takes no space in the row.
        tabIcon.visibility = if (icon.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * 设置Tab文本
     */
    fun setTabText(text: String) {
        tabText.text = text
    }

    /**
     * 设置Tab样式类型: 一级Tab / 二级Tab / 三级Tab
     *
     * @param type 0: 一级Tab / 1: 二级Tab / 2: 三级Tab
     */
    fun setTabType(type: Int) {
        // The type is stored without checking; a value matching none of the three constants falls
        // into the default branches, which means default padding and background, the shared text
        // color and the non-secondary typeface.
        tabType = type
        updatePaddingAndBackground()
        updateTextColor()
        updateTextSize()
        updateTypeface()
        updateIconSize()
    }

    /**
     * 更新左右padding、背景
     */
    fun updatePaddingAndBackground() {
        // Only secondary tabs get nonzero padding and the secondary background; every other type
        // is reset to zero padding, so switching away from secondary clears it.
        var horizontalPadding = 0
        var verticalPadding = 0
        if (isTabTypeSecondary) {
            background = GOResUtils.getDrawable(context, R.drawable.go_secondary_tab_background)
            horizontalPadding = secondaryTabHorizontalPadding
            verticalPadding = secondaryTabVerticalPadding
        } else {
            background = GOResUtils.getDrawable(context, R.drawable.go_background_default)
        }
        setPadding(horizontalPadding, verticalPadding)
    }
}
