/*
 * Receives each action the view reports, such as button clicks.
 */
package com.didi.payment.wallet_ui_v2.empty_state.api

/** 空状态事件回调，业务方通过 setListener 接收点击 */
interface EmptyStateListener {
    fun onAction(action: EmptyStateAction)
}
