/*
 * Schedules prefetch tasks by PreFetchKey, checking the cache through PreFetchRequester first and
 * running a task only on a miss. Async tasks run on a fixed pool. runningQueue holds at most
 * poolSize of them, extras wait in waitingQueue, and onCallbackSuccess or onCallbackFailed removes
 * the finished task and starts the next waiting one. Sync tasks execute on the caller's thread
 * while listed in syncQueue, and a caller that registered a CountDownLatch through reuseSyncTask
 * is released when that task ends. A caller joining an in-flight async request has its callback
 * kept in reuseCallbackMap and receives the same response.
 */
package com.didi.soda.customer.foundation.rpc.prefetch

import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didichuxing.foundation.rpc.RpcService
import reporting.ExceptionReporter
import prefetchcache.PreFetchCallback
import prefetchcache.PreFetchRequester
import rpcmodel.CacheResponse
import rpcmodel.SourceTrackedCallback
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 预请求任务管理器，支持同步和异步任务
 */
internal object PreFetchManager {
    
    // 线程池大小
    private val poolSize = PreFetchConfig.maxConcurrentTasks()
    
    // 运行中的任务队列
    private val runningQueue = ConcurrentLinkedDeque<PreFetchTask>()
    
    // 同步任务队列
    private val syncQueue = ConcurrentLinkedDeque<PreFetchTask>()
    
    // 等待中的任务队列
    private val waitingQueue = ConcurrentLinkedDeque<PreFetchTask>()
    
    // 重用的请求 Callback Map<运行中任务的 Callback, 复用方的 Callback>
    private val reuseCallbackMap = ConcurrentHashMap<RpcService.Callback<*>, RpcService.Callback<Any>>()
    
    // 同步请求重用的任务 Map<Key, Latch>
    private val syncLatchMap = ConcurrentHashMap<PreFetchKey, CountDownLatch>()
    
    // 线程池
    private val executor: ExecutorService = Executors.newFixedThreadPool(poolSize.coerceAtLeast(1))
    
    /**
     * 重用运行中的任务
     */
    @Synchronized
    fun reuseRunningTask(key: PreFetchKey, callback: RpcService.Callback<Any>): RpcService.Callback<*>? {
        // The first running task with an equal key is reused. The map is keyed by that task's own
        // callback, so onCallbackSuccess can find the joined consumer, and a later join of the
        // same task is refused while an earlier callback is stored.
        for (task in runningQueue) {
            if (task.key == key) {
                // 存储到 Map
                if (reuseCallbackMap.putIfAbsent(task.callback, callback) != null) break
                PreFetchLogger.log("addReuseMapAsync success ${task.name}")
                // The caller gets the running task's callback back, while null means no running
                // task with this key could be joined.
                return task.callback
            }
        }
        PreFetchLogger.log("addReuseMapAsync failed")
        return null
    }
    
    /**
     * 重用同步任务
     */
    @Synchronized
    fun reuseSyncTask(key: PreFetchKey, countDownLatch: CountDownLatch): Boolean {
        // Only tasks listed in syncQueue and flagged isSync can be joined. The latch is stored per
        // key, so a second joiner for the same key is refused while the first latch is stored.
        for (task in syncQueue) {
            if (task.key == key && task.isSync) {
                if (syncLatchMap.putIfAbsent(key, countDownLatch) != null) break
                PreFetchLogger.log("addReuseMapSync success ${task.name}")
                return true
            }
        }
        PreFetchLogger.log("addReuseMapSync error")
        return false
    }
    
    /**
     * 提交任务
     */
    fun submitTask(task: PreFetchTask) {
        // Sync tasks block the calling thread in addTaskSync, while async ones go through the
        // asynchronous cache lookup.
        if (task.isSync) {
            addTaskSync(task)
        } else {
            addTaskAsync(task)
        }
    }
    
    /**
     * 异步添加任务
     */
    @Synchronized
    private fun addTaskAsync(task: PreFetchTask) {
        // A cache hit (onSuccess) does nothing more, and only onError schedules the task.
        PreFetchRequester.fetchCacheAsync(task, object : PreFetchCallback {
            override fun onSuccess(value: Any, cacheType: Int, sourceFrom: String, position: Int) {
            }
            
            override fun onError(error: Throwable) {
                val key = task.key
                // 不存在相同key的任务，添加到队列
                if (getTaskByKey(key) == null) {
                    // Example: with poolSize 2 and two tasks running, a third key goes to
                    // waitingQueue and starts only after a running task completes and
                    // startNextTask takes it.
                    if (runningQueue.size < poolSize) {
                        PreFetchLogger.log("task add to runningQueue")
                        startTask(task)
                    } else {
                        PreFetchLogger.log("task add to waitingQueue")
                        waitingQueue.add(task)
                    }
                }
            }
        })
    }
    
    /**
     * 同步添加任务
     */
    private fun addTaskSync(task: PreFetchTask) {
        // The second element of the lookup result is the cached value, and null means a miss, so
        // the request then runs synchronously on this thread.
        if (PreFetchRequester.fetchCacheSync(task).second == null) { // 未命中 同步请求
            executeTaskSync(task)
        }
    }
    
    /**
     * 处理回调失败
     */
    @Synchronized
    fun <T> onCallbackFailed(callback: RpcService.Callback<T>, e: Throwable?) {
        // Callbacks that belong to no running task are ignored. For a match, the task is notified,
        // its joined consumer (if any) is removed and gets the failure, the task is removed, and
        // its pool slot is handed to the next waiting task.
        getRunningTaskByCallback(callback)?.apply { notifyFailure(e) }?.let { task ->
            PreFetchLogger.log("callbackFailed${e?.message}")
            reuseCallbackMap.remove(callback)?.onFailure(e as? IOException ?: IOException(e))
            runningQueue.remove(task)
            startNextTask()
        }
    }
    
    /**
     * 处理回调成功
     */
    @Synchronized
    fun <T> onCallbackSuccess(callback: RpcService.Callback<T>, result: Any?) {
        try {
            getRunningTaskByCallback(callback)?.let { task ->
                if (result is CacheResponse) {
                    // Code 0 counts as success and is cached along with the callback's source and
                    // position when it is a SourceTrackedCallback. Any other code is passed to
                    // notifyError.
                    if (result.code == 0) {
                        task.notifySuccess()
                        PreFetchLogger.log("callbackSuccess")
                        if (callback is SourceTrackedCallback) {
                            PreFetchRequester.cacheAsyncResponse(task, result, callback.getSourceFrom(), callback.getPosition())
                        }
                    } else {
                        PreFetchLogger.log("callbackError")
                        task.notifyError(result.code)
                    }
                    // The joined consumer receives the same result whether the code was 0 or not.
                    reuseResponse(callback, result)
                    runningQueue.remove(task)
                    startNextTask()
                }
            }
        } catch (e: Exception) {
            // Exceptions from notification, caching or reuse are reported and logged instead of
            // propagating to the caller.
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            PreFetchLogger.log("callbackSuccess error ${e.message}")
        }
    }
    
    /**
     * 清理队列
     */
    fun clearQueues() {
        // syncQueue and syncLatchMap are left as they are.
        runningQueue.clear()
        waitingQueue.clear()
        reuseCallbackMap.clear()
        PreFetchRequester.clear()
    }
    
    /**
     * 开始任务
     */
    @Synchronized
    private fun startTask(task: PreFetchTask) {
        // The task is listed as running before it reaches the executor, so a completion callback
        // on another thread can already find it.
        runningQueue.add(task)
        executor.execute {
            executeRunningTask(task)
        }
    }
    
    /**
     * 执行运行中的任务
     */
    private fun executeRunningTask(task: PreFetchTask) {
        // A normal return leaves the task in runningQueue until a callback method removes it. Only
        // an exception thrown here removes it directly and starts the next task.
        runCatching {
            task.execute(true)
        }.onFailure { e ->
            PreFetchLogger.log("executeTask error ${e.message}")
            runningQueue.remove(task)
            startNextTask()
        }
    }
    
    /**
     * 执行同步任务
     */
    private fun executeTaskSync(task: PreFetchTask) {
        // The task is listed before executing so that reuseSyncTask callers arriving meanwhile can
        // join by key. A null response makes the !! throw and takes the failure path.
        syncQueue.add(task)
        runCatching {
            PreFetchLogger.log("executeTaskSync start: ${task.name}")
            val response = task.execute(true)
            PreFetchLogger.log("executeTaskSync end: ${task.name}")
            syncCallback(task, response!!)
        }.onFailure { e ->
            PreFetchLogger.log("executeTask error ${e.message}")
            synchronized(this) { syncQueue.remove(task) }
            // The joined caller's latch is released on failure too, so it is not left waiting.
            val latch = syncLatchMap.remove(task.key)
            latch?.countDown()
            task.notifyFailure(e)
        }
    }
    
    /**
     * 获取任务
     */
    @Synchronized
    fun getTaskByKey(key: PreFetchKey): PreFetchTask? {
        // Running tasks are searched before waiting ones, and addTaskAsync uses this to reject
        // duplicate keys.
        val runningTask = getRunningTaskByKey(key)
        return runningTask ?: getWaitingTaskByKey(key)
    }
    
    /**
     * 获取运行中的任务
     */
    private fun getRunningTaskByKey(key: PreFetchKey): PreFetchTask? {
        for (task in runningQueue) {
            if (task.key == key) {
                PreFetchLogger.log("getTaskInRunning key success")
                return task
            }
        }
        return null
    }
    
    /**
     * 根据 callback 获取运行中的任务
     */
    private fun <T> getRunningTaskByCallback(callback: RpcService.Callback<T>): PreFetchTask? {
        for (task in runningQueue) {
            // Matching uses the callback's equals.
            if (task.callback == callback) {
                PreFetchLogger.log("getTaskInRunning callback success")
                return task
            }
        }
        return null
    }
    
    /**
     * 获取等待中的任务
     */
    private fun getWaitingTaskByKey(key: PreFetchKey): PreFetchTask? {
        for (task in waitingQueue) {
            if (task.key == key) {
                PreFetchLogger.log("getTaskInWaiting key success")
                return task
            }
        }
        return null
    }
    
    /**
     * 根据 callback 获取等待中的任务
     */
    @Synchronized
    fun getWaitingTaskByCallback(callback: RpcService.Callback<*>): PreFetchTask? {
        for (task in waitingQueue) {
            if (task.callback == callback) {
                PreFetchLogger.log("getTaskInWaiting callback success ${task.name}")
                return task
            }
        }
        return null
    }
    
    /**
     * 重用响应
     */
    private fun <T> reuseResponse(callback: RpcService.Callback<T>, result: Any?) {
        val task = reuseCallbackMap[callback]
        task?.let {
            PreFetchLogger.log("reUseResponse")
            // The consumer is removed before it is invoked, so each stored consumer receives at
            // most one response.
            reuseCallbackMap.remove(callback)
            it.onSuccess(result)
        }
    }
    
    /**
     * 移除等待中的任务
     */
    @Synchronized
    fun removeWaitingTask(task: PreFetchTask?) {
        task?.let { PreFetchLogger.log("removeTasKInWaiting ${it.key}") }
        // A null task or an empty queue leaves waitingQueue unchanged.
        if (waitingQueue.isNotEmpty() && task != null) {
            waitingQueue.remove(task)
        }
    }
    
    /**
     * 开始下一个任务
     */
    private fun startNextTask() {
        // Waiting tasks are taken from the head, so they start in the order they were queued.
        val task = if (runningQueue.size < poolSize) waitingQueue.pollFirst() else null
        if (task != null) {
            PreFetchLogger.log("startNextTask add")
            startTask(task)
        }
    }
    
    /**
     * 处理同步回调
     */
    private fun syncCallback(task: PreFetchTask, result: Any) {
        // Removing the task first stops later reuseSyncTask calls from joining a finished task.
        // runCatching swallows errors from notification and caching so that the latch below is
        // still counted down.
        synchronized(this) { syncQueue.remove(task) }
        runCatching {
            if (result is CacheResponse) {
                if (result.code == 0) {
                    task.notifySuccess()
                    PreFetchLogger.log("syncCallbackSuccess")
                    PreFetchRequester.cacheSyncResponse(task, result)
                } else {
                    PreFetchLogger.log("syncCallbackError")
                    task.notifyError(result.code)
                }
            }
        }
        val latch = syncLatchMap.remove(task.key)
        latch?.countDown()
        PreFetchLogger.log("syncCallbackSuccess: 等完了${task.name}")
    }
}
