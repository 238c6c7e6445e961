/*
 * Places a main and a sub GOButton, inflated from a layout, in one of three arrangements: stacked
 * vertically, split evenly, or packed to the right or the left at content width. The constructor
 * inflates the buttons before it reads the layout type, so that updateLayout finds both of them.
 * updateLayout rewrites both buttons' LinearLayout params from the orientation and the layoutType.
 * It runs again whenever the orientation, the layout type, a button's text or the button size
 * changes. In horizontal LEFT or RIGHT mode, onMeasure also caps the main button's width so that a
 * visible sub button keeps its minimum width.
 */
package com.didi.go_design.widget.bottomAction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.ext.setText
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.bottomAction.GOBottomGroupConstant.LayoutType
import com.didi.go_design.widget.button.GOButton

class GOBottomGroup: LinearLayout {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // initView must run first: initLogic ends in updateLayout, which does nothing while either
        // button is missing.
        initView()
        initLogic(attrs)
    }

    fun initLogic(attributeSet: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attributeSet, R.styleable.GOBottomGroup)
        // If the attribute is absent or equals CENTER, the setter sees no change and returns
        // early, so the explicit updateLayout below is what applies the first arrangement.
        layoutType = arr.getInt(
            R.styleable.GOBottomGroup_go_action_group_layout_type,
            LayoutType.CENTER)
        arr.recycle()
        updateLayout()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.go_bottom_action_group, this)
        mainButton = findViewById(R.id.go_bottom_main_action)
        subButton = findViewById(R.id.go_bottom_sub_action)
    }

    /**
     * Assigning the current value again does nothing; any other value reruns updateLayout.
     */
    var layoutType: Int = LayoutType.CENTER
        set(newValue) {
            if (field == newValue) {
                return
            }
            field = newValue
            // update
            updateLayout()
        }

    var mainButton: GOButton? = null
    var subButton: GOButton? = null


    internal fun setButtonSize(size: Int) {
        mainButton?.setSizeSpec(size)
        subButton?.setSizeSpec(size)
        updateLayout()
    }

    fun setMainButton(mainBtn: GOTextAttr) {
        mainButton?.let {
            it.setText(mainBtn)
            updateLayout()
        }
    }

    fun setSubButton(subBtn: GOTextAttr) {
        subButton?.let {
            it.setText(subBtn)
            updateLayout()
        }
    }

    // 主按钮置灰
    fun setMainButtonEnabled(enable: Boolean) {
        // Enabled state leaves size and placement unchanged, so unlike the text setters this one
        // skips updateLayout.
        mainButton?.let {
            it.isEnabled = enable
        }
    }

    // 副按钮置灰
    fun setSubButtonEnabled(enable: Boolean) {
        subButton?.let {
            it.isEnabled = enable
        }
    }

    /**
     * If this runs before initView has found the buttons, updateLayout returns early because the
     * params are missing.
     */
    override fun setOrientation(orientation: Int) {
        super.setOrientation(orientation)
        updateLayout()
    }

    /**
     * 按钮排布需要根据宽度进行更新。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 当横排状态，需要区分左右排列
        if ((layoutType == LayoutType.LEFT || layoutType == LayoutType.RIGHT) && orientation == HORIZONTAL) {
            val size = MeasureSpec.getSize(widthMeasureSpec)
            val horizontalPadding = paddingLeft + paddingRight
            val minButtonWidth = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_bottom_group_button_min_width)
            // 上下文件句的gap && 左右文件之间的gap，是一个间距。
            val buttonSpace = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_bottom_action_group_button_spacing)

            mainButton?.let {
                val availableWidth = size - horizontalPadding
                // 副按钮可见时，为副按钮留出最小宽度和间距
                val maxMainBtnWidth = if (subButton?.visibility == View.VISIBLE) {
                    availableWidth - minButtonWidth - buttonSpace
                } else {
                    availableWidth
                }
                it.maxWidth = maxMainBtnWidth
                val buttonHorizontalPadding = GOResUtils.getDimensionPixelSize(it.context, R.dimen.go_button_padding)
                // The text limit is the button's max width less its padding on both sides, e.g.
                // 720 - 2 × 24 = 696.
                it.setTextMaxWidth(it.maxWidth - buttonHorizontalPadding * 2)
            }
        }
    }

    fun updateLayout() {
        // If either button or its params is missing, the method changes nothing.
        val mainBtnParam = mainButton?.layoutParams as LayoutParams?
        val subBtnParam = subButton?.layoutParams as LayoutParams?

        if (mainBtnParam == null || subBtnParam == null) {
            return
        }

        // 连个按钮间的全局间距
        val buttonSpace = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_bottom_action_group_button_spacing)

        // 纵向时：width == match_parent，layout_direction == inherit
        if (orientation == VERTICAL) {
            // Vertical stacking: both buttons fill the width, their weights are cleared, and only
            // the sub button carries a top gap.
            mainBtnParam.width = LayoutParams.MATCH_PARENT
            subBtnParam.width = LayoutParams.MATCH_PARENT

            mainBtnParam.weight = 0f
            subBtnParam.weight = 0f

            subBtnParam.apply {
                topMargin = buttonSpace
                leftMargin = 0
                rightMargin = 0
            }
            // Inheriting the direction undoes the RTL or LTR forced by an earlier horizontal
            // arrangement.
            layoutDirection = LAYOUT_DIRECTION_INHERIT
        } else {
            // Margins are reset before the horizontal branches so that a gap from the previous
            // type or orientation is not carried over.
            subBtnParam.topMargin = 0
            subBtnParam.leftMargin = 0
            subBtnParam.rightMargin = 0
            when(layoutType) {
                // 居中，就两个平分，可以指定weight
                LayoutType.CENTER -> {
                    // Zero width with equal weights of 1 splits the remaining width evenly between
                    // the two buttons.
                    mainBtnParam.width = 0
                    subBtnParam.width = 0
                    mainBtnParam.weight = 1f
                    subBtnParam.weight = 1f
                    layoutDirection = LAYOUT_DIRECTION_RTL
                    subBtnParam.rightMargin = buttonSpace
                }
                // 靠右排列：按内容宽，间隔 buttonSpace
                LayoutType.RIGHT -> {
                    mainBtnParam.width = LayoutParams.WRAP_CONTENT
                    subBtnParam.width = LayoutParams.WRAP_CONTENT
                    mainBtnParam.weight = 0f
                    subBtnParam.weight = 0f
                    layoutDirection = LAYOUT_DIRECTION_RTL
                    subBtnParam.rightMargin = buttonSpace
                }
                // 靠左排列：按内容宽，间隔 buttonSpace
                LayoutType.LEFT -> {
                    mainBtnParam.width = LayoutParams.WRAP_CONTENT
                    subBtnParam.width = LayoutParams.WRAP_CONTENT
                    mainBtnParam.weight = 0f
                    subBtnParam.weight = 0f
                    // LTR keeps the child order from the left edge, so here the spacing goes on
                    // the sub button's left margin instead of its right margin.
                    layoutDirection = LAYOUT_DIRECTION_LTR
                    subBtnParam.leftMargin = buttonSpace
                }
            }
        }
        // Reassigning the params is what makes the edits above take effect in a new layout pass.
        mainButton?.layoutParams = mainBtnParam
        subButton?.layoutParams = subBtnParam

    }
}
