/*
 * The one progress dialog of the PaySecure screens: a message with a spinner over an activity,
 * shown while a request runs.
 */
package com.didiglobal.pay.paysecure.ui.view

import android.app.Activity
import android.app.ProgressDialog
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
object PaySecureProgressDialog {

    private var shown: WeakReference<ProgressDialog>? = null

    /** Replaces the dialog shown before, if any; nothing is shown over a finishing activity. */
    fun showDialog(activity: Activity?, message: String, cancelable: Boolean) {
        dismissProgressDialogFragmentSafely()
        if (activity == null || activity.isFinishing) return
        val dialog = ProgressDialog(activity)
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        dialog.show()
        shown = WeakReference(dialog)
    }

    fun dismissProgressDialogFragmentSafely() {
        val dialog = shown?.get()
        shown = null
        try {
            if (dialog?.isShowing == true) dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // Its window is already gone with its activity.
        }
    }
}
