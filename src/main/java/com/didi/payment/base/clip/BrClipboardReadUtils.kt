/*
 * Reads the primary clipboard text on the main thread, retries on a fixed schedule while nothing
 * is found, and reports once through a callback. Each fetch call has its own attempt counter. All
 * reads and retries are posted to the shared main-looper handler, so the callback also runs on the
 * main thread.
 */
package com.didi.payment.base.clip

import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import kotlin.jvm.JvmStatic

/**
 * 巴西钱包：剪切板读取工具类
 *
 * 1. 在主线程读取剪切板，读取为空时按固定延迟重试
 * 2. 页面未处于 STARTED 状态时不读取
 * 3. 统一异常处理，读取失败返回 null
 */
object BrClipboardReadUtils {

    /**
     * 主线程 Handler 用于封装入口 post，避免在无 Looper 环境构造即崩溃。
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 安全读取剪切板文本（支持延迟重试）
     * 
     * 功能：
     * 1. 立即读取剪切板文本
     * 2. 如果为空，则依次延迟120ms、300ms、600ms后重试，最多重试3次
     * 3. 读到结果或重试用尽后回调结果
     * 
     * 延迟策略：立即读取 → 120ms → 300ms → 600ms → 返回结果

     * @param context 上下文
     * @param lifecycle 页面生命周期，为 null 时不做生命周期判断
     * @param onResult 结果回调（只调用一次）
     */
    @JvmStatic
    fun fetchClipboardWithRetry(
        context: Context,
        lifecycle: Lifecycle? = null,
        onResult: (String?) -> Unit
    ) {
        var attempt = 0
        // Index 0 is never used as a delay because the first read is posted at once; retries wait
        // 120, 300 and then 600 ms, about 1020 ms at most in total.
        val delays = longArrayOf(0L, 120L, 300L, 600L) // 初始立即 + 最多追加三次
        val handler = mainHandler

        fun readIfStarted(): String? {
            // A page below STARTED gives null, which counts as empty, so the read is retried
            // rather than reported at once.
            if (lifecycle != null && !(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
                return null
            }
            return readClipboardTextSafe(context)
        }

        // lambda 不能直接引用自己做递归，这里改成命名函数。
        fun readWithRetry() {
            val text = readIfStarted()
            // Clipboard text that is only whitespace trims to an empty string and is retried as
            // well; after the third retry, that empty string, not null, can reach onResult.
            if (text.isNullOrEmpty() && attempt < delays.lastIndex) {
                // 在主线程调度后续尝试
                attempt++
                handler.postDelayed({ readWithRetry() }, delays[attempt])
            } else {
                // 不论成功或已经达到最大重试次数，都统一把是否读到结果交给上层处理。
                onResult(text)
            }
        }

        handler.post {
            // 把首次读取与所有重试都放到主线程执行。
            readWithRetry()
        }
    }

    /**
     * 读取剪切板文本（副作用）
     * 
     * 用于读取系统剪切板中的文本表达，注意：
     * - 此函数会真实读取剪切板数据
     * - 会因剪切板内容变化而产生不同结果
     * 
     * @param context 上下文，用于访问系统服务
     * @return 去除首尾空白的剪切板文本内容，如果为空或读取失败则返回null
     */
    @JvmStatic
    fun readClipboardTextSafe(context: Context?): String? {
        // 基于空安全处理，避免 NPE 导致主线程异常
        if (context == null) return null
        return try {
            // 获取系统剪切板服务，类型不符时视为 null
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // 只处理第一条 item
            val item = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)
            // 统一做 CharSequence 转换与空值钳制
            val raw = item?.coerceToText(context)?.toString()
            raw?.trim()
        } catch (_: Exception) {
            // 吞掉系统服务异常，让上层逻辑继续降级。
            null
        }
    }
}
