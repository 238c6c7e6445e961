/*
 * Runs one shared countdown loop for many tasks, keyed by id, driven by a single self-reposting
 * runnable on the UI handler. The register methods add a listener to a task, creating it on first
 * use, and then start the loop. Each round of updateTasks reads the server time once, posts onTick
 * or onFinish to every task's listeners, drops finished tasks and reposts itself about one
 * interval later. The running flag gates the loop: pauseTimer, stopIfIdle and clearAll clear it
 * and cancel the pending runnable, and startTimer or resumeTimer post it only when tasks exist.
 * bindToScope hooks background and foreground events so the loop pauses and resumes with the app.
 */
package com.didi.soda.customer.widget.seckill

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.app.ForegroundManager
import com.didi.soda.customer.app.ApplicationForeground
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import logging.AppLogger
import com.didi.sdk.util.UiThreadHandler
import org.apache.commons.lang3.time.DurationFormatUtils
import org.apache.commons.lang3.time.DateFormatUtils
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager
import kotlin.math.max

/**
 * 全局倒计时管理器
 * 特性：
 * 1. 统一管理所有倒计时任务
 */
object CustomerCountdownManager {

  private const val TAG = "CustomerCountdownManager"
  /**
   * Target period between rounds; updateTasks subtracts each round's own cost from it when
   * scheduling the next one.
   */
  private const val TICK_INTERVAL_MS = 1000L

  /**
   * A task stays here until its end time passes or its last listener is removed, and startTimer
   * runs the loop only while this map is non-empty.
   */
  private val tasks = mutableMapOf<String, CountdownTask>()
  /**
   * True while a round is pending or running; updateTasks returns at once when it is false, so
   * clearing it and removing the callback halts the loop.
   */
  private var running = false
  /**
   * One shared instance, so removeCallbacks cancels exactly the round that was posted.
   */
  private val tickRunnable = Runnable { updateTasks() }

  private var inBackground = false
  // region 生命周期管理
  private val lifecycleCallback: ApplicationForeground = object : ApplicationForeground {
    override fun onBecomeBackground(currentBackgroundTime: Long, lastForegroundTime: Long) {
      inBackground = true
      pauseTimer() // 后台自动暂停
    }

    override fun onBecomeForeground(currentForegroundTime: Long, lastBackgroundTime: Long) {
      // Remaining time is always recomputed from the server time, so after a long background gap
      // the first tick jumps straight to the correct value.
      resumeTimer() // 前台自动恢复
    }
  }

  // 性能统计数据类
  data class PerformanceStats(
    var totalUpdates: Long = 0,
    var averageUpdateTime: Long = 0,
    var maxUpdateTime: Long = 0,
    var lastUpdateTime: Long = 0,
    var registeredListeners: Int = 0
  )

  /**
   * Shared by registration and updateTasks; it is read only by the two stats strings.
   */
  private val stats = PerformanceStats()

  /**
   * 倒计时监听器接口
   */
  interface CountdownListener {
    /**
     * 每次计时更新时的回调
     * @param id 任务ID
     * @param remainingTime 剩余时间（毫秒）
     */
    fun onTick(id: String, remainingTime: Long)

    /**
     * 倒计时结束时的回调
     * @param id 任务ID
     */
    fun onFinish(id: String)
  }

  /**
   * 倒计时任务数据类
   */
  data class CountdownTask(
    val id: String,
    val endTime: Long,
    val listeners: HashSet<CountdownListener> = HashSet()
  ) {
    /**
     * 获取剩余时间（毫秒）
     */
    fun getRemainingTime(currentTime: Long = getServerTime()): Long {
      // Clamped at zero, so an overdue task reports 0: endTime 10000 at currentTime 12500 gives 0,
      // not -2500.
      return max(0L, endTime - currentTime)
    }

    /**
     * 判断任务是否已完成
     */
    fun isFinished(currentTime: Long = getServerTime()): Boolean {
      return getRemainingTime(currentTime) <= 0
    }
  }

  /**
   * 绑定到作用域
   */
  fun bindToScope(scopeContext: ScopeContext?) {
    // Binding first wipes every task and stops the loop, so anything registered before binding is
    // dropped.
    clearAll()
    ForegroundManager.register(scopeContext, lifecycleCallback)
  }

  /**
   * 解绑作用域
   */
  fun unbindFromScope(scopeContext: ScopeContext?) {
    ForegroundManager.unregister(scopeContext, lifecycleCallback)
  }

// region 注册管理 ==================================================

  /**
   * 注册倒计时
   * @param id 唯一标识
   * @param endTime 结束时间（timestampMs）
   * @param listener 监听器
   */
  fun register(id: String, endTime: Long, listener: CountdownListener): Boolean {
    if (id.isBlank()) {
      AppLogger.warn(TAG, "注册失败：id 不能为空")
      return false
    }

    // 1. 已结束的倒计时直接拒绝
    if (endTime <= getServerTime()) {
      return false
    }

    // 2. 获取或创建任务; a repeated id with a new endTime takes the new one and keeps its listeners
    val task = tasks[id]?.takeIf { it.endTime == endTime }
        ?: CountdownTask(id, endTime, tasks[id]?.listeners ?: HashSet()).also { tasks[id] = it }

    // 3. 注册监听器
    if (task.listeners.add(listener)) {
      // Counted only when the set did not already hold this listener.
      stats.registeredListeners++
      AppLogger.info(TAG, "注册倒计时: $id, 结束时间: ${formatTime(endTime)}")
    }

    // 4. 启动计时器
    startTimer()
    // Also returns true when this listener was already registered for the id.
    return true
  }

  /**
   * 批量注册倒计时
   * @param items Map<ID, 结束时间>
   * @param listener 监听器
   */
  fun registerBatch(items: Map<String, Long>, listener: CountdownListener): List<String> {
    // Collects blank ids and expired ids for the caller; onFinish is called synchronously for the
    // expired ones, but not for blank ids.
    val finished = mutableListOf<String>()
    // One time read, so every item is judged against the same instant.
    val currentTime = getServerTime()

    for ((id, endTime) in items) {
      // 跳过无效ID
      if (id.isBlank()) {
        finished.add(id)
        continue
      }

      if (endTime <= currentTime) {
        // 1. 已结束的倒计时直接回调
        listener.onFinish(id)
        finished.add(id)
      } else {
        // 2. 获取或创建任务
        val task = tasks.getOrPut(id) { CountdownTask(id, endTime) }

        // 3. 注册监听器
        if (task.listeners.add(listener)) {
          stats.registeredListeners++
          AppLogger.info(TAG, "批量注册倒计时: $id")
        }
      }
    }

    // 4. 启动计时器
    startTimer()
    // startTimer does nothing if every item was blank or expired and no other tasks exist.
    return finished
  }

  /**
   * 注册倒计时（使用相对时间）
   * @param id 唯一标识
   * @param durationMs 持续时间（毫秒）
   * @param listener 监听器
   */
  fun registerWithDuration(id: String, durationMs: Long, listener: CountdownListener): Boolean {
    // With server time T and durationMs 30000, endTime is T+30000; a zero or negative duration
    // fails register's end-time check and returns false.
    val endTime = getServerTime() + durationMs
    return register(id, endTime, listener)
  }

  /**
   * 注销监听器
   * @param id 任务ID
   * @param listener 要移除的监听器（null表示移除所有）
   */
  fun unregister(id: String, listener: CountdownListener? = null) {
    val task = tasks[id]

    if (task != null) {
      if (listener == null) {
        // 移除所有监听器
        val removedCount = task.listeners.size
        task.listeners.clear()
        // A null listener drops the whole task and subtracts its full listener count from the
        // stats.
        stats.registeredListeners -= removedCount
        AppLogger.info(TAG, "移除倒计时 $id 的所有监听器")
        tasks.remove(id)
      } else {
        // 移除特定监听器
        if (task.listeners.remove(listener)) {
          stats.registeredListeners--
        }
        if (task.listeners.isEmpty()) {
          // An emptied task is removed, so stopIfIdle can see an empty map.
          tasks.remove(id)
        }
      }
    }

    // 检查是否需要停止计时器
    stopIfIdle()
  }

  /**
   * 移除特定监听器
   */
  fun removeListener(listener: CountdownListener) {
    // An explicit iterator lets entries be removed during the loop without a
    // ConcurrentModificationException.
    val iterator = tasks.iterator()
    while (iterator.hasNext()) {
      val (id, task) = iterator.next()
      if (task.listeners.remove(listener)) {
        stats.registeredListeners--
        if (task.listeners.isEmpty()) {
          iterator.remove()
        }
        AppLogger.info(TAG, "监听器从倒计时 $id 中移除")
      }
    }

    stopIfIdle()
  }

  /**
   * 清理所有倒计时
   */
  fun clearAll() {
    // Cancels the pending round before the map is cleared.
    pauseTimer()
    tasks.clear()
    stats.registeredListeners = 0
    AppLogger.info(TAG, "已清理所有倒计时")
  }

// region 状态查询 ==================================================

  /**
   * 检查倒计时是否已注册
   */
  fun isRegistered(id: String): Boolean {
    return tasks.containsKey(id)
  }

  /**
   * 获取剩余时间
   */
  fun getRemainingTime(id: String): Long {
    // Unknown ids read as 0, the same value a finished task gives.
    return tasks[id]?.getRemainingTime() ?: 0
  }

  /**
   * 批量获取剩余时间
   */
  fun getRemainingTimes(ids: List<String>): Map<String, Long> {
    val result = mutableMapOf<String, Long>()
    val currentTime = getServerTime()
    for (id in ids) {
      result[id] = tasks[id]?.getRemainingTime(currentTime) ?: 0
    }
    return result
  }

  /**
   * 检查监听器是否已注册
   */
  fun isListening(id: String, listener: CountdownListener): Boolean {
    return tasks[id]?.listeners?.contains(listener) == true
  }

  /**
   * 获取所有任务ID
   */
  fun getTaskIds(): List<String> = tasks.keys.toList()

// region 计时器控制 ==================================================

  /**
   * 启动计时器
   */
  fun startTimer() {
    // The guard keeps a second runnable from being posted while one is pending, which would double
    // the tick rate.
    if (!running && tasks.isNotEmpty()) {
      running = true
      UiThreadHandler.post( tickRunnable)
      AppLogger.info(TAG, "启动全局计时器")
    }
  }

  /**
   * 停止计时器（在没有任务时）
   */
  fun stopIfIdle() {
    // Same as pauseTimer, except that it acts only when no tasks remain.
    if (running && tasks.isEmpty()) {
      running = false
      UiThreadHandler.removeCallbacks( tickRunnable)
      AppLogger.info(TAG, "停止全局计时器（无倒计时任务）")
    }
  }

  /**
   * 手动更新
   */
  fun updateIfRunning() {
    if (running) {
      UiThreadHandler.removeCallbacks(tickRunnable)
      updateTasks()
    }
  }

  /**
   * 暂停计时器
   */
  fun pauseTimer() {
    if (running) {
      running = false
      UiThreadHandler.removeCallbacks(tickRunnable)
      AppLogger.info(TAG, "计时器已暂停")
    }
  }

  /**
   * 恢复计时器
   */
  fun resumeTimer() {
    if (!running && tasks.isNotEmpty()) {
      running = true
      UiThreadHandler.post( tickRunnable)
      AppLogger.info(TAG, "计时器已恢复")
    }
  }

// region 核心逻辑 ==================================================

  /*
   * 更新所有任务
   * 每轮只获取一次服务器时间，用于计算所有任务的剩余时间
   */
  fun updateTasks() {
    // A round that was already queued when the loop was paused or stopped exits here.
    if (!running) return

    val currentTime = getServerTime()
    stats.lastUpdateTime = currentTime

    // 1. 收集完成的任务
    val finishedTasks = mutableListOf<String>()

    // 2. 遍历所有任务
    for ((id, task) in tasks) {
      val remainingTime = task.getRemainingTime(currentTime)
      if (remainingTime <= 0) {
        // 2.1 任务完成
        finishedTasks.add(id)
        // Finish is posted rather than called, and removal happens after the loop, so the map is
        // not changed while it is iterated.
        onTaskFinished(id, task)
      } else {
        // 2.2 分发剩余时间
        dispatchTick(id, task, remainingTime)
      }
    }

    // 移除已完成的任务
    for (id in finishedTasks) {
      tasks.remove(id)
    }

    // 更新性能统计
    val updateTime = getServerTime() - currentTime
    // Running mean in integer math: an average of 4 over 3 rounds plus a new cost of 8 gives
    // (4*3+8)/4 = 5.
    stats.totalUpdates++
    stats.averageUpdateTime =
        (stats.averageUpdateTime * (stats.totalUpdates - 1) + updateTime) / stats.totalUpdates
    stats.maxUpdateTime = max(stats.maxUpdateTime, updateTime)

    // 性能警告
    if (updateTime > 2000) {
      AppLogger.warn(TAG, "更新耗时过长: ${updateTime}ms, 当前任务数: ${tasks.size}")
    }

    // 3. 调度下次更新：扣除本次更新的耗时
    if (tasks.isNotEmpty()) {
      // A 30 ms round schedules the next one in 970 ms; a round longer than the interval still
      // waits at least 1 ms.
      val delay = max(1L, TICK_INTERVAL_MS - updateTime)
      UiThreadHandler.postDelayed(tickRunnable,delay)
    } else {
      // The loop stops itself once every task has finished, because nothing was posted for a next
      // round.
      running = false
    }
  }

  /**
   * 调度tick状态
   */
  fun dispatchTick(id: String, task: CountdownTask, remainingTime: Long) {
    // 异步执行
    UiThreadHandler.post(Runnable {
      // Runs later on the handler with the remaining time from this round, so listeners added in
      // between also receive this value.
      notifyTick(task, id, remainingTime)
    })
  }

  /**
   * 调度finish状态
   */
  fun onTaskFinished(id: String, task: CountdownTask) {
    // 异步执行
    UiThreadHandler.post(Runnable {
      // Runs after the task has left the map, but the task object still holds its listeners, so
      // they are still notified.
      notifyFinished(task, id)
    })
    AppLogger.info(TAG, "倒计时结束: $id")
  }

  /**
   * 通知监听器tick
   */
  private fun notifyTick(task: CountdownTask, id: String, time: Long) {
    // Iterates over a copy, so a listener that unregisters itself inside the callback does not
    // disturb the loop.
    val listeners = task.listeners.toList()
    for (listener in listeners) {
      try {
        listener.onTick(id, time)
      } catch (e: Exception) {
        // A failing listener is logged and the remaining listeners are still notified.
        LogErrorHelper.logException(TAG, e)
      }
    }
  }

  /**
   * 通知监听器finish
   */
  private fun notifyFinished(task: CountdownTask, id: String) {
    val listeners = task.listeners.toList()
    for (listener in listeners) {
      try {
        listener.onFinish(id)
      } catch (e: Exception) {
        LogErrorHelper.logException(TAG, e)
      }
    }
  }

// region 统计信息 ==================================================

  /**
   * 获取性能统计信息
   */
  fun getPerformanceStats(): String {
    return """
        性能统计:
        - 总更新次数: ${stats.totalUpdates}
        - 平均更新耗时: ${stats.averageUpdateTime}ms
        - 最大更新耗时: ${stats.maxUpdateTime}ms
        - 最后更新时间: ${formatTime(stats.lastUpdateTime)}
    """.trimIndent()
  }

  /**
   * 获取管理器状态信息
   */
  fun getManagerStats(): String {
    return """
        全局倒计时管理器统计:
        - 当前倒计时任务数: ${tasks.size}
        - 注册监听器总数: ${stats.registeredListeners}
        - 是否运行中: $running
        - 更新间隔: ${TICK_INTERVAL_MS}ms
    """.trimIndent()
  }

// region 工具方法 ==================================================

  /**
   * 格式化时间（时分秒）
   */
  fun formatTime(timestamp: Long): String {
    // Formats the epoch timestamp as a time of day with the HH:mm:ss pattern.
    return DateFormatUtils.format(timestamp, "HH:mm:ss")
  }

  fun getServerTime(): Long {
    // Every end time and remaining time in this manager is compared against this one clock.
    return TimeServiceManager.getInstance().getNTPCurrenTimeMillis()
  }
}
