/*
 * Decides, for each page lifecycle, whether clipboard text leads to a popup consultation, the
 * caller's legacy handler, or nothing. A trigger goes through tryProcessWithClipboardReady and
 * scheduleClipboardRead, which debounce per Lifecycle and post a delayed read on the main handler.
 * fetchClipboardAndProcess and onClipboardFetched then read the clipboard with retry.
 * processDecision builds a DecisionContext, maps it through decide and acts on the result. Each
 * stage re-checks that the lifecycle is at least STARTED and that its session id is still the
 * active one.
 */
package com.didi.payment.commonsdk.clipboard

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.didi.payment.base.clip.BrClipboardPolicyManager
import com.didi.payment.base.clip.BrClipboardReadUtils
import com.didi.payment.base.clip.PageType
import com.didi.payment.base.utils.WalletSwitchUtil
import com.didi.payment.commonsdk.utils.WalletPopupUtils
import com.didi.payment.commonsdk.utils.checkPixKeyPattern
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.WeakHashMap

/**
 * 剪切板规则引擎：负责变量定义、决策与流程编排
 */

object BrClipboardRuleUtil {

    private const val postDelayMs: Long = 200
    /**
     * Compared per Lifecycle against lastRunTimes, and a trigger inside this window is dropped
     * rather than deferred.
     */
    private const val debounceIntervalMs: Long = 800

    private const val nonDigitRegex = "[^0-9]"
    /**
     * Matched case-insensitively, so text that contains it is always a Pix key and never a boleto.
     */
    private const val pixBrandMarker = "BR.GOV.BCB.PIX"

    enum class RuleScene { PIX, BOLETO, HOME }

    data class DecisionContext(
        val scene: RuleScene,
        val clipboardText: String?,
        val isContentValid: Boolean,
        val isStrategyOn: Boolean,
        val isGrayHit: Boolean,
        val isCacheSame: Boolean
    )

    enum class Action { REQUEST_WITH, REQUEST_WITHOUT, SHOW_LEGACY_DIALOG, EXIT }

    /**
     * A non-empty updateCacheWith is written to the policy cache with flag false before the action
     * runs, and caseNo names the decide branch that produced the Decision.
     */
    data class Decision(
        val action: Action,
        val code: String? = null,
        val updateCacheWith: String? = null,
        val caseNo: Int
    )

    // region 1) 变量定义
    private val lastRunTimes: WeakHashMap<Lifecycle, Long> = WeakHashMap()
    /**
     * Holds the runnable last posted for each Lifecycle, so a newer trigger can remove it from the
     * handler before it runs.
     */
    private val pendingRunnables: WeakHashMap<Lifecycle, Runnable> = WeakHashMap()
    /**
     * A single id is shared by all lifecycles, and each schedule overwrites it. Pending work from
     * any earlier schedule, even one for another page, therefore stops at its session check.
     */
    @Volatile
    private var activeSessionId: Long = 0
    private val mainHandlerLazy: Lazy<Handler> = lazy { createMainHandler() }

    /** 默认 legacy 处理：不做任何事 */
    private val noOpLegacyHandler: () -> Unit = {}

    internal fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    /** 主线程Handler */
    private fun getMainHandler(): Handler = mainHandlerLazy.value

    fun isGrayHit(): Boolean = WalletSwitchUtil.getFinBrWalletPasteSwitch_2()


    /**
     * Preset text takes priority, and the clipboard is read directly only when that text is null.
     * Both are trimmed, so surrounding whitespace never affects matching or the cache comparison,
     * and cacheSame is false whenever the scene does not match.
     */
    private fun buildDecisionContext(
        context: Context,
        scene: RuleScene,
        presetClipboardText: String?
    ): DecisionContext {
        val text = presetClipboardText?.trim()
            ?: BrClipboardReadUtils.readClipboardTextSafe(context)?.trim()
        val matchScene = matchesScene(text, scene)
        val strategyOn = BrClipboardPolicyManager.isStrategyEnabled()
        val grayHit = isGrayHit()
        val cacheSame = matchScene && BrClipboardPolicyManager.isCacheSame(text)
        return DecisionContext(
            scene = scene,
            clipboardText = text,
            isContentValid = matchScene,
            isStrategyOn = strategyOn,
            isGrayHit = grayHit,
            isCacheSame = cacheSame
        )
    }

    /**
     * The branches are mutually exclusive over the four flags. A gray hit always ends in a popup
     * request, and a gray miss ends in the legacy handler or exit. For example, valid text with
     * strategy on, a different cache and a gray miss gives case 5, the legacy handler plus a cache
     * update. The same inputs with a gray hit give case 2, a request that carries the text.
     */
    private fun decide(ctx: DecisionContext): Decision {
        val text = ctx.clipboardText.orEmpty()
        val c = ctx.isContentValid
        val s = ctx.isStrategyOn
        val g = ctx.isGrayHit
        val d = ctx.isCacheSame

        return when {
            c && s && !d && !g -> Decision(Action.SHOW_LEGACY_DIALOG, updateCacheWith = text, caseNo = 5)
            c && !s && !g      -> Decision(Action.SHOW_LEGACY_DIALOG, caseNo = 9)
            c && s && d && g   -> Decision(Action.REQUEST_WITHOUT, caseNo = 1)
            !c && s && g       -> Decision(Action.REQUEST_WITHOUT, caseNo = 3)
            !c && !s && g      -> Decision(Action.REQUEST_WITHOUT, caseNo = 8)
            c && s && !d && g  -> Decision(Action.REQUEST_WITH, code = text, updateCacheWith = text, caseNo = 2)
            c && !s && g       -> Decision(Action.REQUEST_WITH, code = text, caseNo = 7)
            c && s && d && !g  -> Decision(Action.EXIT, caseNo = 4)
            !c && s && !g      -> Decision(Action.EXIT, caseNo = 6)
            else               -> Decision(Action.EXIT, caseNo = 10)
        }
    }

    /**
     * Counts digits after removing everything else, so grouping with dots or spaces is ignored: 47
     * or 48 digits pass and 46 fail. Pix-marked text is rejected first.
     */
    private fun isBoletoBarcode(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        if (text.contains(pixBrandMarker, ignoreCase = true)) return false
        val digits = stripNonDigits(text)
        return digits?.length == 47 || digits?.length == 48
    }

    private fun matchesScene(text: String?, scene: RuleScene): Boolean {
        if (text.isNullOrEmpty()) return false
        return when (scene) {
            RuleScene.PIX -> isPixKey(text)
            RuleScene.BOLETO -> isBoletoBarcode(text)
            RuleScene.HOME -> isPixKey(text) || isBoletoBarcode(text)
        }
    }

    private fun isCurrentSession(sessionId: Long): Boolean = activeSessionId == sessionId

    private fun isLifecycleStarted(lifecycle: Lifecycle): Boolean =
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    private fun isPixKey(text: String): Boolean {
        if (text.contains(pixBrandMarker, ignoreCase = true)) return true
        if (checkPixKeyPattern(text)) return true
        return false
    }

    /**
     * The cache update runs before the action, and it happens whether or not the popup or the
     * legacy handler runs later.
     */
    private fun processDecision(
        context: Context,
        lifecycle: Lifecycle,
        scene: RuleScene,
        pageType: PageType,
        legacyHandler: () -> Unit,
        sessionId: Long,
        presetClipboardText: String?
    ) {
        if (!isLifecycleStarted(lifecycle)) return
        val dcontext = buildDecisionContext(context, scene, presetClipboardText)
        val decision = decide(dcontext)
        if (!decision.updateCacheWith.isNullOrEmpty()) {
            BrClipboardPolicyManager.setCache(decision.updateCacheWith, false)
        }
        when (decision.action) {
            Action.REQUEST_WITH -> {
                // Only the BOLETO scene reduces a boleto code to its bare 47 or 48 digits. HOME
                // and PIX pass the trimmed text unchanged.
                val refined = if (scene == RuleScene.BOLETO && isBoletoBarcode(decision.code)) stripNonDigits(decision.code) else decision.code
                showPopup(context, lifecycle, refined, pageType, sessionId, legacyHandler)
            }
            Action.REQUEST_WITHOUT -> showPopup(context, lifecycle, null, pageType, sessionId, legacyHandler)
            Action.SHOW_LEGACY_DIALOG -> if (isLifecycleStarted(lifecycle) && isCurrentSession(sessionId)) legacyHandler()
            Action.EXIT -> Unit
        }
    }

    private fun stripNonDigits(s: String?): String? = s?.replace(Regex(nonDigitRegex), "")

    /**
     * 调度一次剪切板读取（带防抖与延迟）
     */
    internal fun scheduleClipboardRead(
        context: Context?,
        lifecycle: Lifecycle,
        scene: RuleScene,
        pageType: PageType,
        legacyHandler: () -> Unit = noOpLegacyHandler
    ) {
        context ?: return
        val now = System.currentTimeMillis()
        val last = lastRunTimes[lifecycle] ?: 0L
        if (now - last < debounceIntervalMs) return  // 不在800ms内重复触发监听
        // The time is stored only for accepted triggers. With triggers at 0, 500 and 900 ms, the
        // one at 500 is dropped and the one at 900 runs, because 900 - 0 ≥ 800.
        lastRunTimes[lifecycle] = now

        // 取消上一次尚未开始的延迟任务
        pendingRunnables[lifecycle]?.let { getMainHandler().removeCallbacks(it) }

        // Weak references keep the delayed runnable from holding the context or lifecycle alive,
        // and a collected one ends the run in fetchClipboardAndProcess.
        val contextRef = WeakReference(context)
        val lifeRef = WeakReference(lifecycle)

        // A nanoTime stamp serves as the session id, and the runnable captures this copy so it can
        // compare it with activeSessionId later.
        activeSessionId = System.nanoTime()
        val session = activeSessionId

        val runnable = Runnable {
            fetchClipboardAndProcess(contextRef, lifeRef, session, scene, pageType, legacyHandler)
        }

        pendingRunnables[lifecycle] = runnable
        getMainHandler().postDelayed(runnable, postDelayMs)
    }

    /** 监听触发后延迟拉取剪切板并执行决策 */
    fun tryProcessWithClipboardReady(
        context: Context,
        lifecycle: Lifecycle,
        scene: RuleScene,
        pageType: PageType?,
        legacyHandler: () -> Unit = noOpLegacyHandler
    ) {
        if (pageType == null) return
        if (!isLifecycleStarted(lifecycle)) return
        scheduleClipboardRead(context, lifecycle, scene, pageType, legacyHandler)
    }

    private fun fetchClipboardAndProcess(
        contextRef: WeakReference<Context>,
        lifecycleRef: WeakReference<Lifecycle>,
        sessionId: Long,
        scene: RuleScene,
        pageType: PageType,
        legacyHandler: () -> Unit
    ) {
        val ctx = contextRef.get() ?: return
        val lifecycle = lifecycleRef.get() ?: return
        if (!isLifecycleStarted(lifecycle)) return
        // The fetch receives the application context, while the original ctx is kept for the
        // decision and the popup.
        BrClipboardReadUtils.fetchClipboardWithRetry(ctx.applicationContext, lifecycle) { text ->
            onClipboardFetched(lifecycle, sessionId, ctx, scene, pageType, legacyHandler, text)
        }
    }

    private fun onClipboardFetched(
        lifecycle: Lifecycle,
        sessionId: Long,
        context: Context,
        scene: RuleScene,
        pageType: PageType,
        legacyHandler: () -> Unit,
        text: String?
    ) {
        if (!isLifecycleStarted(lifecycle)) return
        // Drops a result whose session was replaced by a later schedule while the fetch was
        // retrying.
        if (!isCurrentSession(sessionId)) return
        processDecision(context, lifecycle, scene, pageType, legacyHandler, sessionId, presetClipboardText = text)
    }

    // region 5) 策略平台交互
    private fun showPopup(
        context: Context,
        lifecycle: Lifecycle,
        content: String?,
        pageType: PageType,
        sessionId: Long,
        legacyHandler: () -> Unit
    ) {
        if (!isLifecycleStarted(lifecycle)) return
        if (!isCurrentSession(sessionId)) return
        // A null content, as in REQUEST_WITHOUT, is sent as an empty pasteValue.
        val map = LinkedHashMap<String, Any>().apply { put("pasteValue", content ?: "") }
        WalletPopupUtils.getPopupConsult(context, lifecycle, pageType, map) { result: String? ->
            // 平台返回兜底标识时回退到旧弹窗
            if (result == "OldKeyboard") {
                legacyHandler()
            }
        }
    }
    // endregion
}
// endregion
