package com.didi.payment.wallet_ui.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.GravityInt
import com.didi.payment.wallet_ui.getCurActivity
import com.didi.payment.wallet_ui.isInvalid

/**
 * A transparent dialog over the whole window that blocks the page while something loads,
 * optionally with the loading bar at its top or bottom edge (marginWithGravity px away from it).
 * show and dismiss do nothing once the Activity is finishing or destroyed.
 */
open class WalletLoadingDialog(
    activity: Activity,
    @GravityInt progressBarGravity: Int = Gravity.TOP,
    marginWithGravity: Float = 0f,
    cancelOnBack: Boolean = false,
    cancelOnTouchOutside: Boolean = false,
    showProgressBar: Boolean = true
) : Dialog(activity) {

    companion object {
        /**
         * Blocks the page with nothing shown, on the context's Activity (else the top one).
         */
        @JvmStatic
        fun createEmpty(context: Context): WalletLoadingDialog {
            val activity = getCurActivity(context) ?: error("no Activity for a loading dialog")
            return WalletLoadingDialog(activity, Gravity.NO_GRAVITY, 0f, false, false, false)
        }
    }

    val progressBar: WalletLoadingProgressBar?

    init {
        setCancelable(cancelOnBack)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        val root = FrameLayout(activity)
        progressBar = if (showProgressBar) {
            WalletLoadingProgressBar(activity).also {
                val vertical = if (progressBarGravity == Gravity.BOTTOM) Gravity.BOTTOM else Gravity.TOP
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    vertical
                )
                if (vertical == Gravity.TOP) lp.topMargin = marginWithGravity.toInt()
                else lp.bottomMargin = marginWithGravity.toInt()
                root.addView(it, lp)
            }
        } else {
            null
        }
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun show() {
        if (isInvalid(this)) return
        super.show()
        progressBar?.start()
    }

    override fun dismiss() {
        progressBar?.stop()
        if (isShowing && !isInvalid(this)) {
            super.dismiss()
        }
    }
}
