/*
 * Polls network quality for a call session on a fixed period, up to a configured count, and
 * reports each result. A start call resets state, runs one detection at once and schedules the
 * next through CallThreadDispatcher, chaining rounds via schedulePoll and runDetectionRound.
 * nextPollTime, detectCount, pendingPoll and inForeground are shared between the rounds, the
 * delayed runnables and a process lifecycle observer. Going to the background cancels the pending
 * round but keeps nextPollTime, so returning to the foreground waits only the time left. Any stop
 * sets nextPollTime to -1, which later rounds and late detection callbacks check before doing
 * anything.
 */
package com.didichuxing.comp.telecom.biz.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.comp.telecom.biz.api.VoipBusinessSDK
import com.didichuxing.comp.telecom.core.CallManagerAssist
import com.didichuxing.comp.telecom.core.CallThreadDispatcher
import com.didichuxing.comp.telecom.core.request.VoipCallRequest
import com.didichuxing.comp.telecom.core.voip.VoipCallModel
import com.didichuxing.mlcp.drtc.enums.NetworkQosLevel
import com.didichuxing.mlcp.drtc.interfaces.DetectCallback
import com.didichuxing.mlcp.drtc.sdk.DrtcSDK
import com.google.gson.JsonObject

/**
 * 网络检测轮询管理类
 * 
 * 每 period 秒检测一次，共 detection_max_num 次。
 * App 在后台时暂停检测，切回前台时继续轮询，轮询已结束则停止。
 * Apollo 开关关闭时立即停止。
 */
class NetDetectPollHelper private constructor() {

    /**
     * Also read by the lifecycle observer, which passes it to resumePolling; null after a stop.
     */
    private var currentSessionId: String? = null

    /**
     * At most one round is queued at a time; null means none, which resumePolling relies on to
     * avoid queuing a second one.
     */
    private var pendingPoll: Runnable? = null
    private var lifecycleObserver: LifecycleObserver? = null
    private var inForeground = false

    /** 下次检测的绝对时间戳（毫秒），>0 表示已开始轮询 */
    private var nextPollTime: Long = -1L

    /** 当前轮次检测计数 */
    private var detectCount: Int = 0

    /** 最大检测次数，每轮从 Apollo 读取 */
    private var maxDetectCount: Int = 5

    /**
     * 启动网络检测轮询
     * @param voipSessionId 通话会话ID
     */
    fun startNetDetectPoll(voipSessionId: String?) {
        if (voipSessionId.isNullOrEmpty()) return

        // A repeated start for the running session keeps its count and timing; after a stop the id
        // is cleared, so the same id can start again.
        if (voipSessionId == currentSessionId) return

        currentSessionId = voipSessionId
        runDetectionRound(isFirstRun = true, voipSessionId = voipSessionId)
    }

    /**
     * 停止网络检测轮询
     */
    fun stopNetDetectPoll() {
        nextPollTime = -1L
        currentSessionId = null
        pendingPoll?.let {
            CallThreadDispatcher.getInstance().removeCallbacks(it)
            pendingPoll = null
        }
        lifecycleObserver?.let {
            ProcessLifecycleOwner.get()?.lifecycle?.removeObserver(it)
            lifecycleObserver = null
        }
        if (VoipBusinessSDK.isInitialized()) {
            DrtcSDK.NetworkPreDetect().stop()
        }
    }

    /**
     * 执行一轮网络检测
     * @param isFirstRun 是否为首次启动，首次启动时注册生命周期观察者
     * @param voipSessionId 通话会话ID，用于上报检测结果
     */
    private fun runDetectionRound(isFirstRun: Boolean, voipSessionId: String?) {
        val toggle = Apollo.getToggle("global_voip_net_detect_polling", false)
        if (toggle == null || !toggle.allow()) {
            stopNetDetectPoll()
            return
        }

        if (isFirstRun) {
            resetPolling()
        }

        // Read again every round, so a config change takes effect mid-poll.
        maxDetectCount = toggle.experiment?.getIntParam("detection_max_num", 5) ?: 5

        // nextPollTime is -1 here only after a stop; after resetPolling it is 0, so a fresh poll
        // passes.
        if (detectCount >= maxDetectCount || nextPollTime < 0) {
            stopNetDetectPoll()
            return
        }

        detectCount++
        val period = (toggle.experiment?.getIntParam("period", 180) ?: 180).coerceAtLeast(1) * 1000L
        nextPollTime = System.currentTimeMillis() + period

        val detectMsgNum = (toggle.experiment?.getIntParam("detection_packet", 1) ?: 1).coerceAtLeast(1)
        DrtcSDK.NetworkPreDetect().start(object : DetectCallback {
            override fun onDetectResult(result: NetworkQosLevel?) {
                // Results that arrive after a stop (nextPollTime -1) are dropped.
                if (nextPollTime > 0) {
                    CallThreadDispatcher.getInstance().runOnUiThread {
                        val epParams = JsonObject()
                        epParams.addProperty("network_quality", result?.ordinal?.toString() ?: "")
                        val extra = epParams.toString()
                        val model = VoipCallModel()
                        model.voipSessionId = voipSessionId
                        VoipCallRequest.requestEventReport("network_quality", model, null, extra)
                        CallManagerAssist.getInstance()?.config?.eventTickHandler?.onNetDetectReport(
                            "Polling", voipSessionId, result?.ordinal?.toString() ?: ""
                        )
                    }
                }
            }
        }, detectMsgNum)

        // With the default 5, rounds one to five each schedule the next; that next round finds
        // detectCount at 5 and stops at the check above without detecting.
        if (detectCount > maxDetectCount || nextPollTime < 0) {
            stopNetDetectPoll()
            return
        }

        // In the background nothing is queued; the observer's onStart later calls resumePolling,
        // which uses the stored nextPollTime.
        if (inForeground) {
            schedulePoll(delayMs = period, voipSessionId = voipSessionId)
        }

        // On a first run resetPolling removed any earlier observer, so one is added again here.
        if (isFirstRun) {
            registerLifecycleObserver()
        }
    }

    /**
     * 安排下一次轮询
     * @param delayMs 延迟时间（毫秒），0表示立即执行
     * @param voipSessionId 通话会话ID
     */
    private fun schedulePoll(delayMs: Long = 0L, voipSessionId: String?) {
        // Removes any queued round first, so a reschedule never leaves two runnables.
        CallThreadDispatcher.getInstance().removeCallbacks(pendingPoll)
        val poll = Runnable {
            pendingPoll = null
            // Checked again at run time because the app may have gone to the background after
            // posting.
            if (inForeground) {
                runDetectionRound(isFirstRun = false, voipSessionId = voipSessionId)
            }
        }
        pendingPoll = poll
        CallThreadDispatcher.getInstance().postDelayedRunnable(poll, delayMs)
    }

    /**
     * 取消待执行的轮询
     */
    private fun cancelPendingPoll() {
        pendingPoll?.let {
            CallThreadDispatcher.getInstance().removeCallbacks(it)
            pendingPoll = null
        }
    }

    /**
     * 注册整个应用的生命周期观察者，持续追踪前后台状态
     */
    private fun registerLifecycleObserver() {
        lifecycleObserver?.let {
            ProcessLifecycleOwner.get()?.lifecycle?.removeObserver(it)
        }
        // When added, a lifecycle observer gets the events up to the current state. If the app is
        // started but not resumed, resetPolling left inForeground false, and this onStart sets it
        // and schedules the remaining delay.
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                inForeground = true
                resumePolling(currentSessionId)
            }

            override fun onStop(owner: LifecycleOwner) {
                inForeground = false
                cancelPendingPoll()
            }
        }
        ProcessLifecycleOwner.get()?.lifecycle?.addObserver(observer)
        lifecycleObserver = observer
    }

    /**
     * 重置轮询状态
     */
    private fun resetPolling() {
        nextPollTime = 0;
        detectCount = 0
        // Only RESUMED counts here, while the observer treats onStart as foreground.
        inForeground = ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED
        pendingPoll?.let {
            CallThreadDispatcher.getInstance().removeCallbacks(it)
            pendingPoll = null
        }
        lifecycleObserver?.let {
            ProcessLifecycleOwner.get()?.lifecycle?.removeObserver(it)
            lifecycleObserver = null
        }
        // Ends any detection still running from an earlier session before the new round starts
        // one.
        DrtcSDK.NetworkPreDetect().stop()
    }


    /**
     * 从后台恢复轮询（App 切回前台时调用）
     * @param voipSessionId 通话会话ID，用于上报检测结果
     */
    private fun resumePolling(voipSessionId: String?) {
        // With a 180 s period, returning 100 s after a round queues the round for 80 s later;
        // returning after 200 s runs it at once.
        if (nextPollTime > 0 && detectCount <= maxDetectCount) {
            // 仅在没有待执行检测时才调度，避免从前台短暂切后台再回来导致重复调度
            if (pendingPoll == null) {
                val remaining = nextPollTime - System.currentTimeMillis()
                if (remaining > 0) {
                    schedulePoll(remaining, voipSessionId)
                } else {
                    runDetectionRound(isFirstRun = false, voipSessionId = voipSessionId)
                }
            }
        } else {
            stopNetDetectPoll()
        }
    }

    companion object {
        /**
         * The holder object creates the one shared helper, which every caller uses.
         */
        val instance: NetDetectPollHelper = SingletonHolder.holder
    }

    object SingletonHolder {
        val holder = NetDetectPollHelper()
    }
}
