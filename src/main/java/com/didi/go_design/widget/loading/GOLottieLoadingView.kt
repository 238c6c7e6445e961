/*
 * Wraps Lottie playback in two calls: show makes the view visible and starts playing, while hide
 * cancels playback first and then sets GONE, so a hidden spinner also takes no space in layout.
 */
package com.didi.go_design.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * The kit's spinner: a Lottie animation (set with setAnimation) that loops while shown.
 */
class GOLottieLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    init {
        repeatCount = LottieDrawable.INFINITE
    }

    fun show() {
        visibility = View.VISIBLE
        playAnimation()
    }

    fun hide() {
        cancelAnimation()
        visibility = View.GONE
    }
}
