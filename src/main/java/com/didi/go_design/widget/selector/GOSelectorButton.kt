/*
 * A row view that shows a selection icon beside a primary and an optional secondary label, with
 * subclasses choosing radio, checkbox or switch behaviour through getType and isIndeterminate.
 * Construction inflates the layout, binds the child views, then reads the styled attributes for
 * that type to set labels, icon side, checked, indeterminate and enabled state. Checked state is
 * held in checkedState and copied onto both icons. The icon side decides which icon is visible and
 * which font and size the label uses.
 */
package com.didi.go_design.widget.selector

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.didi.go_design.R
import com.didi.go_design.ext.setPadding
import com.didi.go_design.utils.GOFontUtils
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.selector.GOSelectorConstant.IconPositionType
import com.didi.go_design.widget.selector.GOSelectorConstant.SelectorType
import com.didi.go_design.widget.text.GOTextView

sealed class GOSelectorButton : LinearLayout, Checkable {

    private lateinit var labelView: GOTextView
    private lateinit var secondaryLabelView: GOTextView
    private lateinit var contentContainer: LinearLayout
    private lateinit var leftIcon: CustomSelectorAtom
    private lateinit var rightIcon: CustomSelectorAtom
    /**
     * Public listener, notified before checkedWidgetListener on each change.
     */
    private var checkedListener: OnCheckedChangeListener? = null
    /**
     * Second listener that only code inside this module can set, through
     * setOnCheckedChangeWidgetListener.
     */
    private var checkedWidgetListener: OnCheckedChangeListener? = null

    private var iconPositionType: Int = IconPositionType.LEFT
    private var checkedState: Boolean = false
    /**
     * Stays true while the listeners run. A setChecked call made from inside a listener still
     * updates the state and icons, but it does not notify again.
     */
    private var notifying: Boolean = false

    /**
     * RIGHT uses the typeface GOFontUtils returns for 1 and the right-title dimension. Every other
     * value, including LEFT, uses 0 and the left-title dimension.
     */
    private fun updateTextStyle() {
        val typeface: Typeface
        val size: Float
        if (iconPositionType == IconPositionType.RIGHT) {
            typeface = GOFontUtils.getFontTypeface(context, 1)
            size = GOResUtils.getDimens(context, R.dimen.go_selector_icon_right_title_size)
        } else {
            typeface = GOFontUtils.getFontTypeface(context, 0)
            size = GOResUtils.getDimens(context, R.dimen.go_selector_icon_left_title_size)
        }
        labelView.typeface = typeface
        // The size is applied as a raw pixel value, so no further scaling by unit happens.
        labelView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, size
        )
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs after the LinearLayout constructor, so context is ready. The steps stay in order:
        // inflate, then bind the lateinit views, then apply attributes that touch those views.
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.go_selector_button, this)
        initView()
        initLogic(attrs)
    }

    private fun initLogic(attrs: AttributeSet?) {

        val typedArray: TypedArray
        val label: String?
        val secondaryLabel: String?
        val disabled: Boolean
        val checked: Boolean
        var indeterminate = false

        // Each branch reads its own styleable. typedArray and the vals are assigned exactly once
        // on every path.
        when (getType()) {
            SelectorType.MULTI_SELECT -> {
                typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.GOCheckBox)
                label = typedArray.getString(R.styleable.GOCheckBox_go_checkbox_label)
                secondaryLabel = typedArray.getString(R.styleable.GOCheckBox_go_checkbox_subLabel)
                disabled = typedArray.getBoolean(R.styleable.GOCheckBox_go_disabled, false)
                checked = typedArray.getBoolean(R.styleable.GOCheckBox_go_checkbox_checked, false)
                iconPositionType =
                    typedArray.getInt(R.styleable.GOCheckBox_go_checkbox_icon_position_type, IconPositionType.LEFT)
                indeterminate = typedArray.getBoolean(R.styleable.GOCheckBox_go_checkbox_indeterminate, false)
            }

            SelectorType.SWITCH -> {
                typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.GOSwitch)
                label = typedArray.getString(R.styleable.GOSwitch_go_switch_label)
                secondaryLabel = typedArray.getString(R.styleable.GOSwitch_go_switch_subLabel)
                checked = typedArray.getBoolean(R.styleable.GOSwitch_go_switch_checked, false)
                disabled = typedArray.getBoolean(R.styleable.GOSwitch_go_disabled, false)
                // Switches ignore any icon position attribute and always put the icon on the
                // right.
                iconPositionType = IconPositionType.RIGHT
            }

            else -> {
                typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.GORadio)
                label = typedArray.getString(R.styleable.GORadio_go_radio_label)
                secondaryLabel = typedArray.getString(R.styleable.GORadio_go_radio_subLabel)
                disabled = typedArray.getBoolean(R.styleable.GORadio_go_disabled, false)
                checked = typedArray.getBoolean(R.styleable.GORadio_go_radio_checked, false)
                iconPositionType =
                    typedArray.getInt(R.styleable.GORadio_go_radio_icon_position_type, IconPositionType.LEFT)
            }
        }

        // Recycled once all values have been read. Only the copied locals are used after this
        // point.
        typedArray.recycle()
        leftIcon.type = getType()
        rightIcon.type = getType()

        // Must follow the attribute reads so that icon visibility and text style match the
        // iconPositionType just loaded.
        updateIconVisibility()
        setLabel(label)
        setSecondaryLabel(secondaryLabel)

        // Indeterminate is honoured only for multi-select, and when it applies the checked
        // attribute is ignored.
        if (indeterminate && getType() == SelectorType.MULTI_SELECT) {
            setIndeterminate()
        } else {
            // Goes through setChecked. No listener can be set yet, so no callback fires, and a
            // false value with checkedState already false changes nothing.
            isChecked = checked
        }
        isEnabled = !disabled
        // Makes taps reach performClick, which changes the checked state.
        isClickable = true
    }

    private fun initView() {
        labelView = findViewById(R.id.gtv_selector_label)
        secondaryLabelView = findViewById(R.id.gtv_selector_subLabel)
        leftIcon = findViewById(R.id.giv_selector_btn_left_icon)
        rightIcon = findViewById(R.id.giv_selector_btn_right_icon)
        contentContainer = findViewById(R.id.ll_go_selector_text_content_container)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            0,
            GOResUtils.getDimensionPixelSize(context, R.dimen.go_selector_vertical_padding)
        )
    }

    override fun isChecked(): Boolean {
        return checkedState
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (iconPositionType == IconPositionType.RIGHT) {
            // Only a right-side icon with some label text stretches the row to full width, so the
            // label sits at the start and the icon at the far end.
            if (labelView.text.isNotEmpty() || secondaryLabelView.text.isNotEmpty()) {
                layoutParams = layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    override fun performClick(): Boolean {
        // A click on an indeterminate button always checks it rather than toggling it.
        if (isIndeterminate()) {
            isChecked = true
        } else {
            toggle()
        }
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Proceeds while indeterminate even when the value is unchanged, so listeners still fire.
        // Example: not indeterminate, checkedState true, setChecked(true) does nothing.
        if (isIndeterminate() || checkedState != checked) {
            checkedState = checked
            leftIcon.setChecked(checked)
            rightIcon.setChecked(checked)
            // The state and icons are already updated before this early return, so only the nested
            // notification is skipped.
            if (notifying) {
                return
            }
            notifying = true
            checkedListener?.onCheckedChanged(this, checkedState)
            checkedWidgetListener?.onCheckedChanged(this, checkedState)
            notifying = false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        leftIcon.isEnabled = enabled
        rightIcon.isEnabled = enabled
        labelView.isEnabled = enabled
        secondaryLabelView.isEnabled = enabled
    }

    fun setIconPositionType(@IconPositionType.Type type: Int) {
        if (type == iconPositionType) {
            return
        }

        iconPositionType = type
        updateIconVisibility()

        requestLayout()
    }


    /**
     * Changes only the icons' look and leaves checkedState untouched. Whether performClick and
     * setChecked treat the button as indeterminate depends on the subclass's isIndeterminate.
     */
    open fun setIndeterminate() {
        leftIcon.setIndeterminate()
        rightIcon.setIndeterminate()
        leftIcon.isSelected = true
        rightIcon.isSelected = true
    }


    fun setLabel(label: String?) {
        labelView.text = label
    }

    open fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedListener = listener
    }

    internal fun setOnCheckedChangeWidgetListener(listener: OnCheckedChangeListener?) {
        checkedWidgetListener = listener
    }

    fun setSecondaryLabel(secondaryLabel: String?) {
        // A null or empty value hides the secondary label, but the old text stays in the view.
        if (secondaryLabel == null || secondaryLabel.isEmpty()) {
            secondaryLabelView.visibility = View.GONE
        } else {
            secondaryLabelView.visibility = View.VISIBLE
            secondaryLabelView.text = secondaryLabel
        }
    }

    override fun toggle() {
        // Goes through setChecked, so the same listener rules apply.
        isChecked = !checkedState
    }

    abstract fun getType(): Int

    abstract fun isIndeterminate(): Boolean


    /**
     * Shows exactly one of the two icons. Any value other than RIGHT counts as left.
     */
    private fun updateIconVisibility() {
        if (iconPositionType == IconPositionType.RIGHT) {
            leftIcon.visibility = View.GONE
            rightIcon.visibility = View.VISIBLE
        } else {
            leftIcon.visibility = View.VISIBLE
            rightIcon.visibility = View.GONE
        }
        updateTextStyle()
    }


    fun setLabel(@StringRes labelResId: Int) {
        labelView.setText(labelResId)
    }

    fun setSecondaryLabel(@StringRes secondaryLabelResId: Int) {
        // Unlike the String overload, this one always shows the secondary label, even if the
        // resource text is empty.
        secondaryLabelView.visibility = View.VISIBLE
        secondaryLabelView.setText(secondaryLabelResId)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: GOSelectorButton, isChecked: Boolean)
    }

}
