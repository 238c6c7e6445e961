/*
 * Makes status-bar-only handling a no-op, so implementers get both bar heights through
 * applyEdgeToEdge.
 */
package com.didi.payment.wallet_ui

/**
 * 兼容Api35的边到边透明底导航和状态栏
 */
interface IApplyStatusBarHeightApi35 : IApplyStatusBarHeight {

    override fun applyHeight(statusBarHeight: Int) {

    }

    fun applyEdgeToEdge(statusBarHeight: Int, navigationBarHeight: Int)
}
