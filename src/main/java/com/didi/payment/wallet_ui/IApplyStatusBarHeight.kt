package com.didi.payment.wallet_ui

/**
 * A screen that lays itself out below the status bar, given its height in px.
 */
interface IApplyStatusBarHeight {
    fun applyHeight(statusBarHeight: Int)
}
