package com.didi.payment.creditcard.global.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.didi.payment.wallet_ui.edit.WalletEdit

/**
 * Input field of the card pages. Card numbers and phone numbers are shown in groups split by
 * spaces; textWithoutSpace is what the page sends or checks.
 */
class CardEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : WalletEdit(context, attrs, defStyleAttr) {

    enum class TYPE {
        NORMAL,

        /** Digits only from the keyboard; the page's watcher adds the group spaces. */
        CARD_NUMBER
    }

    var type: TYPE = TYPE.NORMAL
        set(value) {
            field = value
            if (value == TYPE.CARD_NUMBER) {
                inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

    val textString: String
        get() = text?.toString() ?: ""

    val textWithoutSpace: String
        get() = textString.replace(" ", "")

    /** Drops the field's error mark. */
    fun resetError() {
        error = null
    }
}
