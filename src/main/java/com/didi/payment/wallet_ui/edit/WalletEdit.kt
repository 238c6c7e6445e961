/*
 * Input field that sets its typeface from WalletText's shared faces, with one setter for each
 * weight.
 */
package com.didi.payment.wallet_ui.edit

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.didi.payment.wallet_ui.text.WalletText

/**
 * The kit's input field: the same four weights as WalletText, regular until a weight is set.
 */
open class WalletEdit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        // A field created in code (attrs null) always gets the regular face. A field inflated from
        // XML keeps any typeface the XML set, unless that typeface is null or the default.
        if (attrs == null || typeface == null || typeface == Typeface.DEFAULT) {
            typeface = WalletText.getWalletTypeface(WalletText.REGULAR)
        }
    }

    fun setRegular() {
        typeface = WalletText.getWalletTypeface(WalletText.REGULAR)
    }

    fun setMedium() {
        typeface = WalletText.getWalletTypeface(WalletText.MEDIUM)
    }

    fun setBold() {
        typeface = WalletText.getWalletTypeface(WalletText.BOLD)
    }

    fun setExtraBold() {
        typeface = WalletText.getWalletTypeface(WalletText.EXTRA_BOLD)
    }
}
