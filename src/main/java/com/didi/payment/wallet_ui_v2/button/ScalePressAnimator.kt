/*
 * Scales a view down to pressScale on press and back to 1 on release with ViewPropertyAnimator,
 * using durationMs and a decelerating curve. cancel stops any running animation and sets the scale
 * to 1 at once.
 */
package com.didi.payment.wallet_ui_v2.button

import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Default implementation of button press animation:
 * **Press scale** — buttons gently scale down to [pressScale] on press.
 *
 * 默认按钮按下动画实现：
 * **按压缩放** — 按下时温柔缩小至 [pressScale]。
 */
class ScalePressAnimator(
    val pressScale: Float = 0.98f,
    val durationMs: Long = 150L
) : ButtonPressAnimator {

    /**
     * One interpolator is shared by both directions.
     */
    private val interpolator = DecelerateInterpolator()

    override fun onPress(view: View) {
        // A new animate() on the same properties replaces an animation in progress, so a quick
        // release reverses from the current scale.
        view.animate()
            .scaleX(pressScale)
            .scaleY(pressScale)
            .setDuration(durationMs)
            .setInterpolator(interpolator)
            .start()
    }

    override fun onRelease(view: View) {
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(durationMs)
            .setInterpolator(interpolator)
            .start()
    }

    override fun cancel(view: View) {
        // Finish the animation immediately
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
    }
}
