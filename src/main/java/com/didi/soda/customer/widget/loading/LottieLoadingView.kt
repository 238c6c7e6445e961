package com.didi.soda.customer.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * A Lottie animation used as a loading or state animation: it loops; show and hide also make it
 * visible or gone, start and stop only play or cancel it.
 */
open class LottieLoadingView : LottieAnimationView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        repeatCount = LottieDrawable.INFINITE
    }

    fun show() {
        visibility = View.VISIBLE
        start()
    }

    fun hide() {
        stop()
        visibility = View.GONE
    }

    fun start() {
        playAnimation()
    }

    fun stop() {
        cancelAnimation()
    }

    val isRunning: Boolean
        get() = isAnimating
}
