package com.didi.payment.commonsdk.utils

import android.content.Context
import com.didi.payment.base.clip.BrClipboardDialogController

/**
 * The clipboard side of the Pix paste popups, kept by the clipboard policy
 * (BrClipboardDialogController): a confirmed paste is counted and clears the clipboard, a
 * cancelled one is counted and clears it once the policy says so.
 */
object PixAutoInputUtil {

    @JvmStatic
    fun clearClipboardAndCount(context: Context) {
        BrClipboardDialogController.handleDialogConfirm(context)
    }

    @JvmStatic
    fun pixKeyDialogCancel(context: Context) {
        BrClipboardDialogController.handleDialogCancel(context)
    }
}
