/*
 * Masks a password field by handing the view a wrapper whose characters all read as '*', while its
 * length follows the live source text.
 */
package com.didi.payment.wallet_ui.edit

import android.text.method.PasswordTransformationMethod
import android.view.View

internal object AsteriskTransfer : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source)
    }

    /**
     * Length reads mSource on every call, so the mask count tracks edits.
     */
    class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
        override val length: Int get() = mSource.length

        override fun get(index: Int): Char {
            return '*'
        }

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return mSource.subSequence(startIndex, endIndex)
        }
    }
}
