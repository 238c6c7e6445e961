/*
 * Holds process-wide clipboard strategy state: a remote switch read once, the last shown text, and
 * a cancel counter. The controller calls onDialogCancel or onDialogConfirm before it asks
 * shouldClearClipboard, so the counter is always updated before the check.
 */
package com.didi.payment.base.clip

import com.didi.payment.base.utils.WalletApolloUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * 剪切板策略管理器：单例对象，封装策略逻辑与缓存状态
 *
 * - 参数访问采用by lazy，首次访问时加载
 * - cache变量volatile保证可见性
 * - cancelCount使用AtomicInteger保证原子性
 */
object BrClipboardPolicyManager {
    /**
     * 上次弹窗展示的内容缓存
     * 使用volatile保证多线程可见性
     */
    @Volatile
    private var cache: String? = null

    /**
     * 取消次数计数器
     * 使用AtomicInteger保证线程安全的原子操作
     */
    private val cancelCount = AtomicInteger(0)

    /**
     * Apollo策略参数（懒加载 + 线程安全）
     * 首次访问时才加载
     */
    private val strategyParam: Int? by lazy {
        // Read only on first access, so later changes to the remote value are not seen for the
        // rest of the process.
        loadStrategyParam()
    }

    /**
     * 获取策略参数
     */
    @JvmName("strategyParamValue")
    private fun getStrategyParam(): Int? = strategyParam

    /**
     * 加载Apollo策略参数
     *
     * @return 策略参数值，默认0
     */
    private fun loadStrategyParam(): Int? {
        return WalletApolloUtil.getParamByStatus(
            "fin_br_wallet_paste_way",
            "checkCache",
            0
        )
    }

    /**
     * 获取内容缓存
     *
     * @return 当前缓存内容
     */
    @JvmStatic
    fun getCache(): String? {
        return cache
    }

    /**
     * 设置内容缓存
     *
     * @param text 要缓存的内容
     * @param onlyCopy 未使用
     */
    @JvmStatic
    fun setCache(text: String?, onlyCopy: Boolean) {
        cache = text
    }

    /**
     * 判断当前剪切板内容是否与缓存一致
     *
     * @param code 当前剪切板内容
     * @return true 表示一致，false 表示不一致
     */
    fun isCacheSame(code: String?): Boolean {
        if(code.isNullOrEmpty()) return false

        // Plain string equality, so a null cache never matches a non-empty code.
        return cache == code
    }

    /**
     * 获取当前取消次数
     *
     * @return 当前取消次数
     */
    fun getCount(): Int {
        return cancelCount.get()
    }

    /**
     * 判断策略是否启用
     *
     * @return true 表示已启用（参数为1），否则未启用
     */
    fun isStrategyEnabled(): Boolean {
        // Only the value 1 enables the strategy; null, 0 or any other value leaves it off.
        return getStrategyParam() == 1
    }

    /**
     * 处理弹窗取消事件
     * 策略未启用时，累加取消次数
     * 注意：清空逻辑由Controller层处理
     *
     * 策略开启时：不累计取消次数
     */
    fun onDialogCancel() {

        // With the strategy on, cancels are not counted, so shouldClearClipboard stays false.
        if (!isStrategyEnabled()) {
            // 策略未开启：累加取消次数
            cancelCount.incrementAndGet()
        }
    }

    /**
     * 处理弹窗确认事件
     * 策略未启用时，重置取消次数
     * 注意：清空逻辑由Controller层处理
     *
     * 策略开启时：不改变取消次数
     */
    fun onDialogConfirm() {

        if (!isStrategyEnabled()) {

            // 重置取消次数
            cancelCount.set(0)
        }
    }

    /**
     * 判断是否需要清空剪切板
     * 注意：这里只做判定，真正的清空由Controller层调用
     *
     * @return true 表示需要清空，false 表示不需要
     */
    fun shouldClearClipboard(): Boolean {
        // 仅在策略未启用时才清空
        if (isStrategyEnabled()) return false

        // Example: two cancels with no confirm between them take the count 0 → 1 → 2 and give
        // true; a confirm sets it back to 0.
        return cancelCount.get() >= 2
    }

    /**
     * 重置计数器
     */
    fun resetCount() {
        cancelCount.set(0)
    }

}
