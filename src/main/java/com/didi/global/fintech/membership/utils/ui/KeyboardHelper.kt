/*
 * Opens and closes the soft keyboard; both calls do nothing when the view or the input method
 * service is missing.
 */
package com.didi.global.fintech.membership.utils.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens and closes the soft keyboard for an input view.
 */
object KeyboardHelper {

    @JvmStatic
    fun showInputMethod(context: Context?, view: View?) {
        view ?: return
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // The view takes focus first, since the input method shows for the focused view.
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideInputMethod(context: Context?, view: View?) {
        view ?: return
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Hiding goes by the view's window token.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
