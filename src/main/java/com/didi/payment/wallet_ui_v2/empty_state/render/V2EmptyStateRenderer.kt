/*
 * Applies a resolved spec to the empty state's child views and keeps no state of its own. The
 * illustration gets a rounded, filled rectangle with a hairline border, and the titles take their
 * spec colours. A null subtitle hides its view, and button clicks become ButtonClicked actions for
 * the listener.
 */
package com.didi.payment.wallet_ui_v2.empty_state.render

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.payment.wallet_ui_v2.button.FinButton
import com.didi.payment.wallet_ui_v2.empty_state.api.EmptyStateAction
import com.didi.payment.wallet_ui_v2.empty_state.api.EmptyStateListener
import com.didi.payment.wallet_ui_v2.empty_state.spec.EmptyStateResolvedSpec

class V2EmptyStateRenderer : EmptyStateRenderer {
    override fun initIllustrationBackground(illustration: ImageView, spec: EmptyStateResolvedSpec) {
        illustration.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = spec.cornerRadiusPx.toFloat()
            setColor(spec.illustrationBackgroundColor)
            // Converts the half-dp hairline to pixels and truncates, so at density 3.0 the value
            // 1.5 gives a 1 px stroke.
            val strokeWidthPx = (
                    illustration.context.resources.displayMetrics.density * HAIR_LINE_STROKE_WIDTH_DP
                    ).toInt()
            setStroke(strokeWidthPx, spec.illustrationBorderColor)
        }
    }

    override fun setMainTitle(mainTitle: TextView, text: CharSequence, spec: EmptyStateResolvedSpec) {
        mainTitle.text = text
        mainTitle.setTextColor(spec.mainTitleTextColor)
    }

    override fun setSubTitle(subTitle: TextView, text: CharSequence?, spec: EmptyStateResolvedSpec) {
        // Null hides the view and returns early, so the old text and colour stay until text is set
        // again. GONE also frees the view's layout space.
        if (text == null) {
            subTitle.visibility = View.GONE
            return
        }
        subTitle.visibility = View.VISIBLE
        subTitle.text = text
        subTitle.setTextColor(spec.subTitleTextColor)
    }

    override fun setButtonText(button: FinButton, text: CharSequence) {
        // Converting to String drops any spans the text carries.
        button.setText(text.toString())
    }

    override fun setButtonEnabled(button: FinButton, enabled: Boolean) {
        button.isEnabled = enabled
    }

    override fun setButtonListener(button: FinButton, listener: EmptyStateListener?) {
        // The lambda captures the listener given here, so changing it needs another call, and a
        // null listener leaves clicks doing nothing.
        button.setOnClickListener { dispatchButtonClick(listener, it) }
    }

    override fun setIllustration(
        illustration: ImageView,
        drawable: Drawable?,
        spec: EmptyStateResolvedSpec
    ) {
        illustration.setImageDrawable(drawable)
    }

    private companion object {
        const val HAIR_LINE_STROKE_WIDTH_DP = 0.5
        private fun dispatchButtonClick(
            listener: EmptyStateListener?,
            @Suppress("UNUSED_PARAMETER") view: View
        ) {
            listener?.onAction(EmptyStateAction.ButtonClicked)
        }
    }
}
