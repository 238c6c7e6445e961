/*
 * The error toasts of the PaySecure screens.
 */
package com.didiglobal.pay.paysecure.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtil {

    /**
     * A null context shows nothing.
     */
    fun showError(context: Context?, message: String) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resolves the resource through the same context, then shows it like a text message.
     */
    fun showError(context: Context?, @StringRes message: Int) {
        context ?: return
        showError(context, context.getString(message))
    }
}
