package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

import android.app.Dialog
import java.lang.ref.WeakReference

/**
 * The wallet home's popup on screen: each popup shown is cached here (weakly), replacing and
 * dismissing the one before, so the home shows one popup at a time.
 */
object HomeDialogShowManager {

    private var cached: WeakReference<Dialog>? = null

    @JvmStatic
    fun cacheDialog(dialog: Dialog?) {
        val previous = cached?.get()
        if (previous != null && previous !== dialog && previous.isShowing) {
            previous.dismiss()
        }
        cached = dialog?.let { WeakReference(it) }
    }
}
