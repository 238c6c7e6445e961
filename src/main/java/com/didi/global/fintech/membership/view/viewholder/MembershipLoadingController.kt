/*
 * Holds at most one loading dialog per controller. showLoading builds it lazily from the context's
 * current activity and reuses it on later calls, while dismissLoading closes it and drops the
 * reference so the next show builds a fresh one.
 */
package com.didi.global.fintech.membership.view.viewholder

import android.content.Context

import com.didi.global.fintech.membership.ui.widget.MmbLoadingDialog
import com.didi.payment.wallet_ui.getCurActivity

class MembershipLoadingController {
    private var loadingDialog: MmbLoadingDialog? = null
    fun dismissLoading() {
        loadingDialog?.apply {
            // only dismiss while the hosting activity is still alive
            val tmpActivity = getCurActivity(context)?.let {
                if (!it.isDestroyed) {
                    it
                } else null
            } ?: return@apply
            dismiss()
        }
        // Cleared even when dismiss was skipped for a destroyed activity.
        loadingDialog = null
    }

    fun showLoading(context: Context) {
        // Without a live, non-finishing activity the dialog stays null and the show call below
        // does nothing.
        loadingDialog ?: kotlin.run {
            loadingDialog = getCurActivity(context)?.let {
                if (!it.isDestroyed && !it.isFinishing) {
                    it
                } else null
            }?.let {
                MmbLoadingDialog(
                    activity = it
                )
            }
        }
        loadingDialog?.show()
    }
}
