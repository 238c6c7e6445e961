/*
 * When the animator it listens to ends, this listener finds the arrow Lottie view in the footer
 * container and posts a replay of the arrow animation on that view 1500 ms later.
 */
package com.didi.global.fintech.cashier.sidebar.list.biz

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

import com.airbnb.lottie.LottieAnimationView
import com.didi.global.fintech.cashier.sidebar.R

class FooterArrowAnimListener(private val footerAnimContainer: ViewGroup) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        val viewArrow = footerAnimContainer.findViewById<LottieAnimationView>(R.id.gc_pm_mgr_anim_iv_arrow)
        viewArrow.postDelayed({ viewArrow.playAnimation() }, 1500)
    }
}
