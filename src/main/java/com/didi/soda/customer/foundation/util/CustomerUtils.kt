/*
 * A single static field holds the loading dialog. showLoading builds and shows it on the given
 * page unless one is already showing, and hideLoading dismisses it and forgets it. setLoading just
 * calls showLoading.
 */
package com.didi.soda.customer.foundation.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.dialog.Dialog

/**
 * The app's page-wide loading: one spinner over the page that asks for it (in a dark box when
 * withBox is true), which takes the touches until hideLoading. Only one shows at a time.
 */
object CustomerUtils {

    private const val TAG = "customer_loading"
    private var sLoading: LoadingDialog? = null

    @JvmStatic
    fun showLoading(scopeContext: ScopeContext?, withBox: Boolean) {
        // A request while one is showing is dropped, even for another page or a different withBox,
        // and the showing dialog stays.
        if (scopeContext == null || sLoading?.isShowing == true) {
            return
        }
        sLoading = LoadingDialog(withBox).also { it.show(scopeContext, TAG) }
    }

    @JvmStatic
    fun setLoading(scopeContext: ScopeContext?, withBox: Boolean) {
        showLoading(scopeContext, withBox)
    }

    @JvmStatic
    fun hideLoading() {
        sLoading?.dismiss()
        // Cleared so the next showLoading builds a fresh dialog. Calling hideLoading with nothing
        // showing does nothing.
        sLoading = null
    }

    private class LoadingDialog(private val withBox: Boolean) : Dialog() {
        override fun onCreate(inflater: LayoutInflater, container: ViewGroup): View {
            val context = inflater.context
            // The spinner is 72dp converted to pixels: at density 3 the box is 216 px and its
            // corners are 27 px.
            val size = (72 * context.resources.displayMetrics.density).toInt()
            val progress = ProgressBar(context)
            if (withBox) {
                progress.background = GradientDrawable().apply {
                    // Black with alpha 0x99, about 60 percent opaque.
                    setColor(Color.parseColor("#99000000"))
                    cornerRadius = size / 8f
                }
            }
            return FrameLayout(context).apply {
                // Clickable so touches on the page-wide frame are consumed instead of reaching the
                // page below.
                isClickable = true
                addView(progress, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            }
        }
    }
}
