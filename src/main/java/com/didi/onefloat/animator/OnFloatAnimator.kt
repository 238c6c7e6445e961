package com.didi.onefloat.animator

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import com.didi.onefloat.enums.SidePattern

/**
 * 功能：浮窗显示动画
 */
interface OnFloatAnimator {
    /**
     * 进入时的动画
     * @param view 浮窗View
     * @param parentView 浮窗容器
     * @param sidePattern 拖到吸附到停靠的边
     */
    fun enterAnim(view: View, parentView: ViewGroup, sidePattern: SidePattern): Animator? {
        // Both methods default to null, so an implementation may override only the animation it
        // needs.
        return null
    }

    /**
     * 退出时的动画
     * @param view 浮窗View
     * @param parentView 浮窗容器
     * @param sidePattern 拖到吸附到停靠的边
     */
    fun exitAnim(view: View, parentView: ViewGroup, sidePattern: SidePattern): Animator? {
        return null
    }
}
