/*
 * Gives one-call entry points for toasts: it finds a live activity, resolves the image for the
 * toast type and hands everything to GOToastController.
 */
package com.didi.go_design.widget.toast

import android.app.Activity
import androidx.annotation.DrawableRes
import com.didi.go_design.R
import com.didi.go_design.utils.GOActivityManager
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.toast.GOToastConstant.ToastDuration
import com.didi.go_design.widget.toast.GOToastConstant.ToastType

object GOToast {

    /**
     * Uses the built-in success image and no icon string; the failure variant below does the same
     * with its own image.
     */
    fun showSuccessToast(text: String) {
        showToast(ToastType.SUCCESS, text, null, null)
    }

    fun showFailToast(text: String) {
        showToast(ToastType.FAIL, text, null, null)
    }

    fun showToast(
        @ToastType.Type
        type: Int = ToastType.DEFAULT,
        toastText: String,
        toastIcon: String? = null,
        @DrawableRes
        drawableResId: Int? = null,
        duration: Long = ToastDuration.TOAST_DEFAULT_DURATION,
        windowManagerType: Int? = null
    ) {
        // Forwards with activity null, so only the current top activity can host the toast.
        showToast(
            type = type,
            toastText = toastText,
            toastIcon = toastIcon,
            drawableResId = drawableResId,
            duration = duration,
            windowManagerType = windowManagerType,
            null
        )
    }

    fun showToast(
        @ToastType.Type
        type: Int = ToastType.DEFAULT,
        toastText: String,
        toastIcon: String? = null,
        @DrawableRes
        drawableResId: Int? = null,
        duration: Long = ToastDuration.TOAST_DEFAULT_DURATION,
        windowManagerType: Int? = null, activity: Activity? = null,
    ) {
        // The top activity wins; the passed activity is only a fallback when the top one is
        // missing or finishing, and with neither alive the toast is dropped silently.
        var cur = GOActivityManager.getTopActivity()
        if (cur == null || cur.isFinishing) {
            cur = activity
        }
        if (cur == null || cur.isFinishing) return

        val context = cur.baseContext
        var res = drawableResId
        // SUCCESS and FAIL always use the built-in images and override any drawableResId; DEFAULT
        // keeps it, and with no id the drawable stays null.
        if (type == ToastType.SUCCESS) {
            res = R.drawable.go_toast_success_img
        } else if (type == ToastType.FAIL) {
            res = R.drawable.go_toast_fail_img
        }
        val drawable = res?.let {
            GOResUtils.getDrawable(context, it)
        }
        GOToastController.show(
            currentActivity = cur,
            text = toastText,
            icon = toastIcon,
            drawable = drawable,
            duration = duration,
            windowManagerType = windowManagerType,
        )

    }
}
