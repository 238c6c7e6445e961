/*
 * Animates a footer container in three ways: a one-shot entrance that pops it in and then plays a
 * Lottie arrow, a fade that hides it and a fade that shows it. The two fade animators are created
 * lazily on the first call, with the container passed at that time, and are reused afterwards.
 * Hide and show share two finished flags. Each call returns early while either fade is running or
 * while its own flag is set, and starting one fade clears the other's flag, so fades alternate
 * rather than repeat.
 */
package com.didi.global.fintech.cashier.sidebar.list.biz

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.didi.global.fintech.cashier.sidebar.R

class AnimBiz {
    /**
     * Reused across calls; each stays null until the first hide or show call with a non-null
     * container.
     */
    var animatorHideFooter: ObjectAnimator? = null
    var animatorShowFooter: ObjectAnimator? = null

    /**
     * Set when a fade ends and cleared when the opposite fade starts, so a hide after a finished
     * hide, or a show after a finished show, is ignored.
     */
    var isFinishHideFooter = false
    var isFinishShowFooter = false

    fun initFooterAnim(footerAnimContainer: ViewGroup?) {
        if (footerAnimContainer == null) {
            return
        }
        // Timing example: scale goes from 0 to 1.1 and alpha from 0 to 1 over 300 ms, then scale
        // settles from 1.1 to 1.0 over 200 ms; the arrow plays 1500 ms after that, about 2000 ms
        // from the start.
        val animator1 = ObjectAnimator.ofFloat(footerAnimContainer, "scaleX", 0f, 1.1f)
        val animator2 = ObjectAnimator.ofFloat(footerAnimContainer, "scaleY", 0f, 1.1f)
        val animator3 = ObjectAnimator.ofFloat(footerAnimContainer, "alpha", 0f, 1f)
        val animator4 = ObjectAnimator.ofFloat(footerAnimContainer, "scaleX", 1.1f, 1.0f)
        val animator5 = ObjectAnimator.ofFloat(footerAnimContainer, "scaleY", 1.1f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator1, animator2, animator3)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()

        animatorSet.start()
        // The settle step is built only when the first set ends, so the overshoot always finishes
        // before the settle begins.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val set = AnimatorSet()
                set.playTogether(animator4, animator5)
                set.duration = 200
                set.interpolator = LinearInterpolator()
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        val lottieAnimationView =
                            footerAnimContainer.findViewById<LottieAnimationView>(
                                R.id.gc_pm_mgr_anim_iv_arrow
                            )
                        lottieAnimationView.postDelayed({
                            lottieAnimationView.playAnimation()
                        }, 1500)
                    }
                })
                set.start()
            }
        })
    }

    fun hideFooterAnim(footerAnimContainer: ViewGroup?) {
        if (footerAnimContainer == null) {
            return
        }
        if (animatorHideFooter == null) {
            animatorHideFooter = ObjectAnimator.ofFloat(footerAnimContainer, "alpha", 1f, 0f)
        }
        // Hide is skipped while either fade is still running, so these methods never restart a
        // fade midway.
        if (animatorShowFooter?.isRunning == true || animatorHideFooter?.isRunning == true || isFinishHideFooter) {
            return
        }
        // The same animator gets a fresh listener on each run; clearing first keeps listeners from
        // earlier runs from firing again.
        animatorHideFooter?.removeAllListeners()
        animatorHideFooter?.duration = 200
        animatorHideFooter?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isFinishShowFooter = false
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isFinishHideFooter = true
                // Taps and focus are disabled only after the fade completes, while showing
                // re-enables them as soon as its fade starts.
                footerAnimContainer.isClickable = false
                footerAnimContainer.isFocusable = false
            }
        })
        animatorHideFooter?.start()
    }

    fun showFooterAnim(footerAnimContainer: ViewGroup?) {
        if (footerAnimContainer == null) {
            return
        }
        if (animatorShowFooter == null) {
            animatorShowFooter = ObjectAnimator.ofFloat(footerAnimContainer, "alpha", 0f, 1f)
        }
        if (animatorShowFooter?.isRunning == true || animatorHideFooter?.isRunning == true || isFinishShowFooter) {
            return
        }
        animatorShowFooter?.removeAllListeners()
        animatorShowFooter?.duration = 200
        animatorShowFooter?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isFinishHideFooter = false
                footerAnimContainer.isClickable = true
                footerAnimContainer.isFocusable = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isFinishShowFooter = true
            }
        })
        animatorShowFooter?.start()
    }
}
