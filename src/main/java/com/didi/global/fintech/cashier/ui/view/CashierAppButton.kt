/*
 * Extends AppButton so callers can give solid background colors for the enabled and disabled
 * states. The colors come from styled attributes at construction or from setCustomBackgroundColor.
 * Each state hook first lets the base class configure the button, then replaces the background
 * only when that state's color is set.
 */
package com.didi.global.fintech.cashier.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import com.didi.global.fintech.cashier.ui.R
import com.didi.payment.app.AppButton

class CashierAppButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppButton(context, attrs, defStyleAttr) {
    private var customBgColor: Int? = null
    private var customDisabledBgColor: Int? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CashierAppButton, 0, 0)
        // Int.MIN_VALUE marks an absent attribute and is mapped to null, which keeps the base
        // class background for that state.
        customBgColor = array.getColor(
            R.styleable.CashierAppButton_cab_backgroundColor, Int.MIN_VALUE
        ).let {
            if (it == Int.MIN_VALUE) null else {
                it
            }
        }
        customDisabledBgColor = array.getColor(
            R.styleable.CashierAppButton_cab_disabledBackgroundColor, Int.MIN_VALUE
        ).let {
            if (it == Int.MIN_VALUE) null else {
                it
            }
        }
        array.recycle()
    }

    override fun onConfigEnable() {
        super.onConfigEnable()
        // Runs after super so the custom color replaces whatever background the base class just
        // set.
        customBgColor?.let {
            background = ColorDrawable(it)
        }
    }

    override fun onConfigUnable() {
        super.onConfigUnable()
        customDisabledBgColor?.let {
            background = ColorDrawable(it)
        }
    }

    fun setCustomBackgroundColor(enableBgColor: Int, disabledBgColor: Int? = null) {
        customBgColor = enableBgColor
        // A null disabled color leaves the disabled state with the base class background.
        customDisabledBgColor = disabledBgColor
        // Applies the new colors to the current state at once instead of waiting for the next
        // state change.
        if (isEnabled) {
            onConfigEnable()
        } else {
            onConfigUnable()
        }
    }
}
