/*
 * An AppButton whose onConfigPressed hook is overridden to do nothing.
 */
package com.didi.global.fintech.cashier.ui.view

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.app.AppButton

class CashierTopUpButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppButton(context, attrs, defStyleAttr) {

    override fun onConfigPressed() {

    }
}
