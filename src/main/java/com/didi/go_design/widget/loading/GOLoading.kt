/*
 * Entry point for the loading overlay. The three shortcut methods call the full show with no mask,
 * a partial mask or a full mask, and all of them block back presses. hide asks the controller to
 * remove the overlay. The full show fills any null argument with a default (white, large, no
 * masks, back intercepted) and picks a target activity before handing over to GOLoadingController.
 */
package com.didi.go_design.widget.loading

import android.app.Activity
import com.didi.go_design.utils.GOActivityManager

object GOLoading {

    fun show() {
        show(type = null, size = null, showPartMask = false, showFullMask = false, interceptBackEvent = true)
    }

    fun showPartLoading() {
        show(type = null, size = null, showPartMask = true, showFullMask = false, interceptBackEvent = true)
    }

    fun showFullLoading() {
        show(type = null, size = null, showPartMask = false, showFullMask = true, interceptBackEvent = true)
    }

    fun hide() {
        GOLoadingController.hide()
    }

    /**
     * 按条件显示loading
     *
     * @param type loading动画颜色,默认白色
     * @param size loading动画尺寸,默认大尺寸
     * @param showPartMask 是否显示部分半透明遮罩，默认不显示
     * @param showFullMask 是否显示全部半透明遮罩，默认不显示
     * @param interceptBackEvent 是否拦截back事件，默认拦截
     * @param activity 对应的Activity,默认取最上层
     * @param windowManagerType 悬浮窗类型
     */
    fun show(
        @GOLoadingConstant.GOLoadingType.Type type: Int?,
        @GOLoadingConstant.GOLoadingSize.Size size: Int?,
        showPartMask: Boolean?,
        showFullMask: Boolean?,
        interceptBackEvent: Boolean?,
        activity: Activity? = null,
        windowManagerType: Int? = null
    ) {
        // A given activity that is still alive wins; otherwise the top activity from
        // GOActivityManager is used, and with none the call does nothing.
        val currentActivity = if (activity != null && !activity.isFinishing) {
            activity
        } else {
            GOActivityManager.getTopActivity() ?: return
        }
        // Checked again because the top activity may itself be finishing.
        if (currentActivity.isFinishing) return
        GOLoadingController.show(
            currentActivity, type ?: GOLoadingConstant.GOLoadingType.WHITE,
            size ?: GOLoadingConstant.GOLoadingSize.LARGE,
            showPartMask ?: false, showFullMask ?: false, interceptBackEvent ?: true, windowManagerType
        )
    }
}
