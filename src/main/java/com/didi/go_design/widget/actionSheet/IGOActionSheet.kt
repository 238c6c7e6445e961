/*
 * Module-internal contract for an action sheet: show it, hide it, and register a nullable callback
 * run when its animation ends.
 */
package com.didi.go_design.widget.actionSheet

internal interface IGOActionSheet {

    /**
     * 显示ActionSheet
     */
    fun show()

    /**
     * 关闭ActionSheet
     */
    fun hide()

    /**
     * 设置动画结束监听器
     *
     * @param animationListener 动画结束监听器
     */
    fun setAnimationEndListener(animationListener: (() -> Unit)?)
}
