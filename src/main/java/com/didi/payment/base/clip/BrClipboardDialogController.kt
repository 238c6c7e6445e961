/*
 * Turns clipboard dialog events into show decisions and clipboard clearing, and leaves all
 * counting and caching to BrClipboardPolicyManager. With the strategy on, the dialog is hidden
 * while the clipboard equals the cached text, and nothing is counted or cleared. With it off, the
 * dialog shows for any non-empty text, a confirm clears the clipboard, and two cancels with no
 * confirm between them also clear it. Each handler records the event first and checks second, so
 * the check sees the updated count.
 */
package com.didi.payment.base.clip

import android.content.Context
import com.didi.payment.commonsdk.utils.NClipBoardUtil

/**
 * 剪切板弹窗控制器：处理弹窗展示决策、取消/确认的计数与清空逻辑
 */
object BrClipboardDialogController {

    /**
     * 判断是否应该显示弹窗
     *
     * 决策逻辑：
     * - 如果策略启用 → 检查缓存，相同则不显示
     * - 如果策略未启用 → 默认显示
     *
     * @param clipboardText 当前剪切板内容
     * @return true 表示可以显示弹窗，false 表示不显示
     */
    fun shouldShowDialog(clipboardText: String?): Boolean {
        // 空值直接不显示
        if (clipboardText.isNullOrEmpty()) return false

        // 策略未启用：默认可显示
        if (!BrClipboardPolicyManager.isStrategyEnabled()) return true

        // 策略启用：检查缓存是否相同
        return !BrClipboardPolicyManager.isCacheSame(clipboardText)
    }

    /**
     * 处理弹窗取消事件
     *
     * 职责：
     * 1. 记录取消事件（PolicyManager）
     * 2. 检查是否满足清空条件
     * 3. 满足时清空剪切板并重置计数
     *
     * @param context 上下文
     */
    fun handleDialogCancel(context: Context) {
        // 1. 记录取消事件
        BrClipboardPolicyManager.onDialogCancel()

        // 2. 检查是否需要清空剪切板
        if (BrClipboardPolicyManager.shouldClearClipboard()) {
            // Example with the strategy off: two cancels in a row take the count from 0 to 2, so
            // the clipboard is cleared here.
            clearClipboard(context)
            // Resetting after clearing means the next clear needs two new cancels.
            BrClipboardPolicyManager.resetCount()
        }
    }

    /**
     * 处理弹窗确认事件
     *
     * 职责：
     * 1. 记录确认事件（PolicyManager）
     * 2. 策略未启用时清空剪切板
     *
     * @param context 上下文
     */
    fun handleDialogConfirm(context: Context) {
        // 1. 记录确认事件
        BrClipboardPolicyManager.onDialogConfirm()

        // 2. 策略未启用时清空剪切板
        if (!BrClipboardPolicyManager.isStrategyEnabled()) {
            clearClipboard(context)
        }
    }

    /**
     * 清空剪切板 - 直接调用工具类
     *
     * @param context 上下文
     */
    private fun clearClipboard(context: Context) {
        NClipBoardUtil.clearClipboard(context)
    }
}
