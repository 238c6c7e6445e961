package com.didi.payment.wallet_ui_v2.button

import android.view.View

/**
 * Pluggable press animation behavior.
 * 按下动画策略接口。
 */
interface ButtonPressAnimator {

    /** Called on ACTION_DOWN. ACTION_DOWN 时触发。 */
    fun onPress(view: View)

    /** Called on ACTION_UP / ACTION_CANCEL / ACTION_OUTSIDE. UP / CANCEL 时触发。 */
    fun onRelease(view: View)

    /** Called when Button is disabled. 按钮被禁用时触发，需要立即复原。 */
    fun cancel(view: View)
}
