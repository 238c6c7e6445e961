/*
 * Wraps a WalletLoadingDialog that is created on the first show and reused afterwards, with
 * factory presets for the progress bar's position and visibility. Every public call posts its work
 * through UiUtils.runOnMain, and the companion helpers act on the instance passed in. Showing is
 * skipped when no live activity can be resolved, and the dialog keeps the settings read when it
 * was built, so later changes to the var properties do not reach an existing dialog.
 */
package com.didi.payment.wallet_ui.loading

import android.app.Activity
import android.content.Context
import android.view.Gravity
import androidx.annotation.GravityInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.getCurActivity

class LoadingDialogProxy(
    @GravityInt
    var progressBarGravity: Int = Gravity.TOP, // 不关心gravity则为Gravity.NO_GRAVITY
    var marginWithGravity: Float = 0f, // 只有gravity是Gravity.TOP，BOTTOM的时候有效，需要根据gravity设置对应的TopMargin,BottomMargin,不关心则传0
    var cancelOnBack: Boolean = false,
    var cancelOnTouchOutside: Boolean = false,
    var showProgressBar: Boolean = true
) {
    /**
     * Null until the first successful show; cancel and dismiss do nothing before that.
     */
    private var dialog: WalletLoadingDialog? = null

    companion object {
        /**
         * Preset with the progress bar hidden, so gravity and margin are left at neutral values.
         */
        @JvmStatic
        fun createEmpty(cancelOnBack: Boolean = false, cancelOnTouchOutside: Boolean = false): LoadingDialogProxy =
            LoadingDialogProxy(
                Gravity.TOP,
                0f,
                cancelOnBack,
                cancelOnTouchOutside, false
            )

        /**
         * Top gravity with a default margin of 52dp converted to pixels.
         */
        @JvmStatic
        fun createTopMargin(margin: Float = 52f.dp2px(), cancelOnBack: Boolean = false, cancelOnTouchOutside: Boolean = false): LoadingDialogProxy =
            LoadingDialogProxy(
                Gravity.TOP,
                margin,
                cancelOnBack,
                cancelOnTouchOutside, true
            )

        @JvmStatic
        fun createTop(cancelOnBack: Boolean = false, cancelOnTouchOutside: Boolean = false): LoadingDialogProxy = LoadingDialogProxy(
            Gravity.TOP,
            0f,
            cancelOnBack,
            cancelOnTouchOutside, true
        )

        @JvmStatic
        fun createBottom(cancelOnBack: Boolean = false, cancelOnTouchOutside: Boolean = false): LoadingDialogProxy =
            LoadingDialogProxy(
                Gravity.BOTTOM,
                0f,
                cancelOnBack,
                cancelOnTouchOutside, true
            )

        private fun cancelDialog(who: LoadingDialogProxy) {
            who.dialog?.cancel()
        }

        private fun dismissDialog(who: LoadingDialogProxy) {
            who.dialog?.dismiss()
        }

        private fun showDialog(context: Context?, who: LoadingDialogProxy) {
            // Resolves an activity from the context and gives up if it is finishing or destroyed,
            // so no dialog is shown on a dying window.
            val ctx2: Activity = context.getCurActivity()?.takeIf {
                !(it.isDestroyed || it.isFinishing)
            } ?: return

            if (who.dialog == null) {
                who.dialog = WalletLoadingDialog(
                    ctx2, who.progressBarGravity, who.marginWithGravity,
                    who.cancelOnBack, who.cancelOnTouchOutside, who.showProgressBar
                )
            }
            who.dialog?.show()
        }
    }

    fun cancel() {
        UiUtils.runOnMain { cancelDialog(this) }
    }

    fun dismiss() {
        UiUtils.runOnMain { dismissDialog(this) }
    }

    @JvmOverloads
    fun show(context: Context? = UiUtils.getValidTopActivity()) {
        UiUtils.runOnMain { showDialog(context, this) }
    }
}
