package com.didi.onefloat.animator

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import com.didi.onefloat.enums.SidePattern

/**
 * 功能：默认浮窗动画，从最近的左右边缘滑入，退出时滑回该边缘
 */
class DefaultAnimator : OnFloatAnimator {

    override fun enterAnim(view: View, parentView: ViewGroup, sidePattern: SidePattern): Animator? {
        val distance = offsetToSide(view, parentView)
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX + distance, view.translationX)
            .setDuration(DURATION)
    }

    override fun exitAnim(view: View, parentView: ViewGroup, sidePattern: SidePattern): Animator? {
        val distance = offsetToSide(view, parentView)
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX, view.translationX + distance)
            .setDuration(DURATION)
    }

    /**
     * Horizontal distance that moves the view just past the nearer of the parent's left and right
     * edges: negative towards the left, positive towards the right.
     */
    private fun offsetToSide(view: View, parentView: ViewGroup): Float {
        val left = view.left + view.width
        val right = parentView.width - view.left
        return if (left <= right) -left.toFloat() else right.toFloat()
    }

    companion object {
        private const val DURATION = 300L
    }
}
