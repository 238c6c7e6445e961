/*
 * Turns the input layout into a multi-line text area: it pads the container vertically, hides the
 * clear button, lets the edit text scroll itself up to ten lines and shows a length counter. Every
 * text change and every change of the maximum length re-runs updateCounter. That method writes
 * "current/max" and switches the counter's color once the limit is reached. Turning the counter
 * off hides it and makes updateCounter return at once.
 */
package com.didi.go_design.widget.input

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils

class GOTextarea @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GOInputLayout(context, attrs, defStyleAttr) {

    override fun getType(): Int {
        return 3
    }

    private var showLengthEnabled = true

    override fun initConfig() {
        // Falls back to no padding when context is null.
        val paddingSize =
            context?.let { GOResUtils.getDimens(it, R.dimen.go_comp_input_area_edit_container_padding).toInt() }
                ?: 0
        findViewById<ViewGroup>(R.id.go_input_fl_container)?.setPadding(0, paddingSize, 0, paddingSize)
        clearEnable = false
        editTextView?.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            maxLines = 10
            gravity = Gravity.TOP or Gravity.START
            enableSelfScroll = true
        }
        // Turned on here so the counter reflects any maximum length that was already set.
        enableShowLength(true)
    }

    fun enableShowLength(enable: Boolean) {
        showLengthEnabled = enable
        if (enable) updateCounter()
        else counter?.visibility = GONE

    }

    override fun setEditHeight(height: Int) {
        // Only explicit pixel heights are applied; the wrap and match constants are ignored, so
        // the area keeps its current layout height.
        if (height == LayoutParams.WRAP_CONTENT || height == LayoutParams.MATCH_PARENT) return
        editContain?.layoutParams?.apply {
            this.height = height
            editContain?.layoutParams = this
        }
    }

    override fun setEditMaxLength(maxLength: Int) {
        super.setEditMaxLength(maxLength)
        updateCounter()
    }

    override fun handleOnTextChanged(s: CharSequence) {
        super.handleOnTextChanged(s)
        updateCounter()
    }

    fun updateCounter() {
        if (!showLengthEnabled) return
        // With no positive maximum there is nothing to count, so the counter keeps whatever state
        // it had.
        if (maxLength <= 0) return
        val currentLength = editTextView?.length() ?: 0
        // Reaching the limit exactly already uses the exceed color: with a maximum of 200, 200
        // characters show "200/200" in the exceed color, while 199 show "199/200" in the normal
        // color.
        if (currentLength >= maxLength) {
            counter?.setTextColor(resources.getColor(R.color.go_comp_input_counter_exceed_color))
        } else {
            counter?.setTextColor(resources.getColor(R.color.go_comp_input_counter_normal_color))
        }
        counter?.visibility = VISIBLE
        counter?.text = String.format("%1\$d/%2\$d", currentLength, maxLength)
    }
}
