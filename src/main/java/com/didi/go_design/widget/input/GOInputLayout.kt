/*
 * An abstract input widget that inflates the go_input layout into itself and drives its label
 * rows, edit box, side icons, counter, clear button and error line. Construction runs init, which
 * inflates the layout, looks up the child views in initView, then has initLogic read the styled
 * attributes and apply them through the public setters before calling initConfig. Subclasses
 * supply getType, which picks background drawables and the default edit height, and the SELECT
 * type skips icons, max length, autofocus and clear-button setup. Visibility of the clear button
 * is recomputed by reassigning clearEnable whenever the text or focus changes.
 */
package com.didi.go_design.widget.input

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.ext.setIcon
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.utils.view.GOInterceptLinearLayout
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

abstract class GOInputLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 是否自动聚焦
    var autoFocus: Boolean = false

    /**
     * Declared above the init block, so both bounds are already set when initLogic calls
     * setEditHeight; each is 0 if no context is given.
     */
    val minEditHeight: Int = context?.let { GOResUtils.getDimens(it, R.dimen.go_comp_input_edit_text_min_height).toInt() } ?: 0

    val maxEditHeight: Int = context?.let { GOResUtils.getDimens(it, R.dimen.go_comp_input_edit_text_max_height).toInt() } ?: 0

    // 输入框边上的控件
    var leftIcon: GOIconView? = null

    // 输入框
    var editTextView: GOEditText? = null

    var editContain: GOInterceptLinearLayout? = null

    // go_input_fl_prepend_container
    var prependContainer: FrameLayout? = null

    var appendContainer: FrameLayout? = null

    var rightIcon: GOIconView? = null

    var counter: GOTextView? = null

    var clearIcon: GOIconView? = null
        private set

    var labelContainer: FrameLayout? = null
        private set

    var label: GOTextView? = null
        private set

    var subLabelContainer: FrameLayout? = null

    var subLabel: GOTextView? = null

    var subSubLabelContainer: FrameLayout? = null

    var subSubLabel: GOTextView? = null

    // the clear icon is shown only when enabled, the edit has text and it is focused
    var clearEnable = true
        set(value) {
            field = value
            val length = editTextView?.text?.length ?: 0
            clearIcon?.visibility = if (clearEnable && length > 0 && editTextView?.hasFocus()
                    ?: false
            ) View.VISIBLE else View.GONE
        }

    var errorLabel: GOTextView? = null

    /**
     * Holds the last value given to setEditMaxLength; -1 or any value of 0 or below means no
     * length filter was added.
     */
    var maxLength = -1

    abstract fun getType(): Int

    /**
     * Overrides of initView and initConfig run from here, during this constructor, so they run
     * before a subclass's own property initializers.
     */
    init {
        init(attrs)
    }

    private fun onClearClick(view: View?) {
        editTextView?.setText("")
    }

    private fun onEditFocusChange(view: View?, hasFocus: Boolean) {
        // Self-assignment only to re-run the clearEnable setter against the new focus state.
        clearEnable = clearEnable
    }

    /**
     * set input-icon by [GOIconAttr]
     */
    fun setLeftIcon(iconAttr: GOIconAttr?) {
        if (iconAttr != null) {
            leftIcon?.setIcon(iconAttr)
        }
    }

    fun setStyle(style: Int) {
        // AREA inputs use the area grey drawable for both GREY and LIGHT, and any unknown style
        // falls back to the light background.
        val resId = when (style) {
            GOInputConstant.InputStyle.GREY -> {
                if (getType() == GOInputConstant.InputType.AREA) {
                    R.drawable.go_input_edit_area_background_grey
                } else {
                    R.drawable.go_input_edit_background_grey
                }
            }
            GOInputConstant.InputStyle.LIGHT -> {
                if (getType() == GOInputConstant.InputType.AREA) {
                    R.drawable.go_input_edit_area_background_grey
                } else {
                    R.drawable.go_input_edit_background_light
                }
            }
            else -> {
                R.drawable.go_input_edit_background_light
            }
        }
        editContain?.setBackgroundResource(resId)
    }

    /**
     * enable/disable the editText and update its text color
     */
    fun setEditEnable(enable: Boolean) {
        editTextView?.isEnabled = enable
        if (enable) {
            editTextView?.setTextColor(resources.getColor(R.color.go_comp_input_edit_text_color))
        } else {
            editTextView?.setTextColor(resources.getColor(R.color.go_comp_input_edit_disable_text_color))
        }
    }

    open fun setEditHeight(height: Int) {
        // WRAP_CONTENT and MATCH_PARENT are ignored; other sizes are clamped, so with bounds 40
        // and 120 a request of 200 becomes 120 and 10 becomes 40.
        if (height != LayoutParams.WRAP_CONTENT && height != LayoutParams.MATCH_PARENT) {
            val layoutParams = editContain?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = height.coerceIn(minEditHeight, maxEditHeight)
                editContain?.layoutParams = layoutParams
            }
        }
    }

    open fun setEditMaxLength(length: Int) {
        maxLength = length
        // maxLength is recorded before this check, so a non-positive length is stored but adds no
        // filter.
        if (length <= 0) {
            return
        }
        editTextView?.let {
            val filters = it.filters
            if (filters != null) {
                // Appends to the existing filters rather than replacing them, so calling this
                // twice leaves two length filters and the smaller limit wins.
                it.filters = filters + InputFilter.LengthFilter(length)
            }
        }
    }

    fun setEditWidth(width: Int) {
        // Zero and negative values, including MATCH_PARENT and WRAP_CONTENT, leave the inflated
        // width unchanged.
        if (width <= 0) {
            return
        }
        val layoutParams = editContain?.layoutParams
        if (layoutParams != null) {
            // Widths below minEditHeight are raised to it.
            layoutParams.width = width.coerceAtLeast(minEditHeight)
            editContain?.layoutParams = layoutParams
        }
    }

    /**
     * set the error label, and it will be shown when not empty, hide when empty
     */
    fun setErrorLabel(errorLabel: String?) {
        if (TextUtils.isEmpty(errorLabel)) {
            // Hiding keeps the previous text in the view.
            this.errorLabel?.visibility = View.GONE
        } else {
            this.errorLabel?.visibility = View.VISIBLE
            this.errorLabel?.text = errorLabel
        }
    }

    /**
     * set edit hint
     */
    fun setHint(hint: String?) {
        editTextView?.hint = hint
    }

    /**
     * set the edit value, ignored when empty
     */
    fun setInputValue(value: String?) {
        // Empty or null input is skipped, so this cannot clear the field; the clear button empties
        // it with setText("") instead.
        if (TextUtils.isEmpty(value)) {
            return
        }
        editTextView?.setText(value)
    }

    /**
     * show/hide the label
     * if set success, hide the labelContainer
     */
    fun setLabel(label: String?) {
        // The text label and the custom container take turns: setting text hides the container,
        // while an empty value hides the label but leaves the container as it was.
        if (TextUtils.isEmpty(label)) {
            this.label?.visibility = View.GONE
        } else {
            this.label?.visibility = View.VISIBLE
            this.label?.text = label
            labelContainer?.visibility = View.GONE
        }
    }

    /**
     * nullable set labelContainer
     */
    fun setLabelContainer(labelContainer: View?) {
        // Removes any earlier custom view first; with null the container stays empty and keeps its
        // current visibility.
        label?.visibility = View.GONE
        this.labelContainer?.removeAllViews()
        if (labelContainer != null) {
            this.labelContainer?.visibility = View.VISIBLE
            this.labelContainer?.addView(labelContainer)
        }
    }

    /**
     * set the input right icon
     */
    fun setRightIcon(iconAttr: GOIconAttr?) {
        if (iconAttr != null) {
            rightIcon?.setIcon(iconAttr)
        }
    }

    /**
     * set the sub label and it will show when not empty
     */
    fun setSubLabel(subLabel: String?) {
        if (TextUtils.isEmpty(subLabel)) {
            this.subLabel?.visibility = View.GONE
        } else {
            this.subLabel?.visibility = View.VISIBLE
            this.subLabel?.text = subLabel
            subLabelContainer?.visibility = View.GONE
        }
    }

    /**
     * replace the sub label with a custom view
     */
    fun setSubLabelContainer(subLabelContainer: View?) {
        subLabel?.visibility = View.GONE
        this.subLabelContainer?.removeAllViews()
        if (subLabelContainer != null) {
            this.subLabelContainer?.visibility = View.VISIBLE
            this.subLabelContainer?.addView(subLabelContainer)
        }
    }

    /**
     * set the sub-sub label and it will show when not empty
     */
    fun setSubSubLabel(subSubLabel: String?) {
        if (TextUtils.isEmpty(subSubLabel)) {
            this.subSubLabel?.visibility = View.GONE
        } else {
            this.subSubLabel?.visibility = View.VISIBLE
            this.subSubLabel?.text = subSubLabel
            subSubLabelContainer?.visibility = View.GONE
        }
    }

    /**
     * Same rules as setLabelContainer, applied to the sub-sub label row.
     */
    fun setSubSubLabelContainer(subSubLabelContainer: View?) {
        subSubLabel?.visibility = View.GONE
        this.subSubLabelContainer?.removeAllViews()
        if (subSubLabelContainer != null) {
            this.subSubLabelContainer?.visibility = View.VISIBLE
            this.subSubLabelContainer?.addView(subSubLabelContainer)
        }
    }

    private fun showSoftInput() {
        var manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it; this is posted from
        // onAttachedToWindow so it runs after requestFocus.
        manager?.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    private fun getDefaultEditHeight(): Float {
        // AREA inputs use their own default height dimension; every other type starts at
        // minEditHeight.
        return if (getType() == GOInputConstant.InputType.AREA) {
            context?.let { GOResUtils.getDimens(it, R.dimen.go_comp_input_area_edit_text_default_height) }
                ?: 0f
        } else {
           minEditHeight.toFloat()
        }
    }

    fun getDefaultEditWidth(parentWidthMode: Int): Float {
        // Only a WRAP_CONTENT parent gets the fixed default width; otherwise 0 is returned, which
        // setEditWidth ignores.
        return if (parentWidthMode == ViewGroup.LayoutParams.WRAP_CONTENT) {
            context?.let { GOResUtils.getDimens(it, R.dimen.go_comp_input_edit_text_width) }
                ?: 0f
        } else {
            0f
        }
    }

    /**
     * Subclasses overriding this should call super, or the clear button stops following text
     * changes.
     */
    open fun handleOnTextChanged(text: CharSequence) {
        // update the clear icon logic
        clearEnable = clearEnable
    }

    fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.go_input, this)
        initView()
        initLogic(attrs)
    }

    fun initLogic(attrs: AttributeSet?) {
        // Every attribute must be read before recycle below; initConfig runs after recycle and
        // cannot use this array.
        val typeArr = context.obtainStyledAttributes(attrs, R.styleable.GOInputLayout)
        this.setInputValue(typeArr.getString(R.styleable.GOInputLayout_go_input_value))
        setLabel(typeArr.getString(R.styleable.GOInputLayout_go_input_label))
        setSubLabel(typeArr.getString(R.styleable.GOInputLayout_go_input_sub_label))
        setSubSubLabel(typeArr.getString(R.styleable.GOInputLayout_go_input_sub_sub_label))
        setErrorLabel(typeArr.getString(R.styleable.GOInputLayout_go_input_error_label))
        setHint(typeArr.getString(R.styleable.GOInputLayout_android_hint))
        setEditEnable(!typeArr.getBoolean(R.styleable.GOInputLayout_go_input_disabled, false))
        setStyle(typeArr.getInt(R.styleable.GOInputLayout_go_input_style, GOInputConstant.InputStyle.GREY))
        setEditHeight(
            typeArr.getDimension(R.styleable.GOInputLayout_go_input_edit_height, getDefaultEditHeight()).toInt()
        )
        // A missing layout_width reads as MATCH_PARENT, and an exact size such as 200dp comes back
        // as a positive pixel count that is mapped to WRAP_CONTENT, so the edit gets the default
        // width dimension.
        var widthMode = typeArr.getLayoutDimension(R.styleable.GOInputLayout_android_layout_width, ViewGroup.LayoutParams.MATCH_PARENT)
        widthMode = if (widthMode != ViewGroup.LayoutParams.MATCH_PARENT && widthMode != ViewGroup.LayoutParams.WRAP_CONTENT) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            widthMode
        }
        setEditWidth(
            typeArr.getDimension(R.styleable.GOInputLayout_go_input_edit_width, getDefaultEditWidth(widthMode)).toInt()
        )
        val newInputType = typeArr.getInt(R.styleable.GOInputLayout_android_inputType, InputType.TYPE_CLASS_TEXT)
        editTextView?.inputType = newInputType
        val digits = typeArr.getString(R.styleable.GOInputLayout_android_digits) ?: ""
        // set digits then could not use inputType
        if (!TextUtils.isEmpty(digits)) {
            // Installing a DigitsKeyListener changes the edit's input type, so setRawInputType
            // restores the requested type for the keyboard while keeping the digit filter.
            editTextView?.keyListener = DigitsKeyListener.getInstance(digits)
            editTextView?.setRawInputType(newInputType)
        }
        // For SELECT inputs clearEnable keeps its default of true, and no click action is attached
        // to the clear icon.
        if (getType() != GOInputConstant.InputType.SELECT) {
            setLeftIcon(
                GOIconAttr(
                    typeArr.getString(R.styleable.GOInputLayout_go_input_left_icon)
                )
            )
            setRightIcon(
                GOIconAttr(
                    typeArr.getString(R.styleable.GOInputLayout_go_input_right_icon)
                )
            )
            setEditMaxLength(typeArr.getInt(R.styleable.GOInputLayout_go_input_max_length, -1))
            autoFocus = typeArr.getBoolean(R.styleable.GOInputLayout_go_input_autofocus, false)
            // Clicking the icon calls setText(""), which fires the watcher and so hides the icon
            // again.
            clearIcon?.setIcon(
                GOIconAttr(
                    resId = R.string.go_icon_close1_filled, colorResId = GOResUtils.getColor(
                        context, R.color.go_alias_color_content_tertiary
                    ), onClick = { onClearClick(it) })
            )
            // Assigning here also applies the initial visibility of the clear button.
            clearEnable = typeArr.getBoolean(R.styleable.GOInputLayout_go_input_clear_enable, true)
        }
        // edit text watcher
        editTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only this callback is used; every text change is forwarded so subclasses can react
            // through handleOnTextChanged.
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                handleOnTextChanged(text)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Replaces any focus listener set earlier on the edit; focus changes re-run the
        // clearEnable setter through onEditFocusChange.
        editTextView?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> onEditFocusChange(v, hasFocus) }
        typeArr.recycle()
        initConfig()
    }

    /**
     * Hook for subclasses, called last in initLogic after all attributes and listeners are
     * applied.
     */
    open fun initConfig() {

    }

    open fun initView() {
        // Each id is looked up in the inflated go_input layout; any id not found leaves its field
        // null, and the setters then skip that view through their safe calls.
        labelContainer = findViewById(R.id.go_input_fl_label_container)
        label = findViewById<GOTextView>(R.id.go_input_tv_label_text)
        subLabelContainer = findViewById(R.id.go_fl_sub_label_container)
        subLabel = findViewById<GOTextView>(R.id.go_input_tv_sub_label_text)
        subSubLabelContainer = findViewById(R.id.go_input_fl_sub_sub_label_container)
        subSubLabel = findViewById<GOTextView>(R.id.go_input_tv_sub_sub_label_text)
        prependContainer = findViewById<FrameLayout>(R.id.go_input_fl_prepend_container)
        appendContainer = findViewById<FrameLayout>(R.id.go_input_fl_append_container)
        editTextView = findViewById<GOEditText>(R.id.go_input_edit)
        editContain = findViewById(R.id.go_input_ll_edit_special_container)
        leftIcon = findViewById<GOIconView>(R.id.go_input_fl_edit_left_icon)
        rightIcon = findViewById<GOIconView>(R.id.go_input_edit_right_icon)
        counter = findViewById<GOTextView>(R.id.go_input_counter)
        clearIcon = findViewById<GOIconView>(R.id.go_input_edit_clear_icon)
        errorLabel = findViewById<GOTextView>(R.id.go_input_tv_error_text)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // autoFocus is only checked on attach, so changing it later takes effect on the next
        // attach.
        if (autoFocus) {
            editTextView?.requestFocus()
            editTextView?.post { showSoftInput() }
        }
    }

}
