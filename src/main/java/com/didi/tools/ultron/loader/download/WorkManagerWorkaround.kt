/*
 * Holds download tasks until an outbound HTTP check shows the network reaches outside, then
 * downloads them. downloadIfNeed queues tasks in a channel. The first connected-but-unvalidated
 * state whose recheck passes starts one consumer loop, which downloads each task on the IO
 * dispatcher. Failures gather in failedTasks and are retried on later connected states once a
 * recheck passes.
 */
package com.didi.tools.ultron.loader.download

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.work.WorkManager
import com.tools.ultron.soloader_library.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * 网络状态发生变化后，主动去请求检测验证
 * 检测通过后，再进行下载
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object WorkManagerWorkaround : NetworkStateTracker.StateListener<NetworkStateTracker.NetworkState> {
    private lateinit var workManager: WorkManager
    private lateinit var networkCheckUrl: String
    /**
     * The channel is unlimited, so send never suspends, and tasks queued before the consumer loop
     * starts wait here.
     */
    private val taskChannel: Channel<FileDownloader.TaskInfo> = Channel(Channel.UNLIMITED)
    /**
     * Synchronized because the listener and download coroutines add to it, read it and clear it at
     * the same time.
     */
    private val failedTasks = Collections.synchronizedList<FileDownloader.TaskInfo>(mutableListOf())
    /**
     * Set before the loop starts, so later states do not start a second consumer.
     */
    private var workaroundStarted = false
    private val logTag: String = Logger.tagWithPrefix("WorkManagerWorkaround")

    internal fun init(context: Context, workManager: WorkManager, networkCheckUrl: String) {
        this.workManager = workManager
        this.networkCheckUrl = networkCheckUrl
        try {
            // A failure here is swallowed. No state changes then arrive, so queued tasks are never
            // downloaded.
            NetworkStateTracker(context).addListener(this)
        } catch (ignore: Exception) {}
    }

    override fun onStateChanged(state: NetworkStateTracker.NetworkState?) {
        if (state == null) return
        GlobalScope.launch {
            // Both branches can run for one state, and each does its own recheck.
            if (state.isConnected && !state.isValidated) {
                //连接上网络时，检查是否能够连通外网
                if (recheckNetworkValidated() && markWorkaroundStarted()) {
                    //启动协程监听，并执行任务
                    startWorkaroundDownload()
                }
            }

            if (state.isConnected) {
                //重新连接上网络时
                if (failedTasks.isNotEmpty()) {
                    //如果有失败的任务，重新检查外网连通状态，并进行失败任务处理
                    val isValidated = recheckNetworkValidated()
                    if (isValidated) {
                        //网络已经连通，立即重试失败任务
                        retryFailedTasks()
                    }
                }
            }
        }
    }

    private fun markWorkaroundStarted(): Boolean = synchronized(this) {
        if (workaroundStarted) {
            false
        } else {
            workaroundStarted = true
            true
        }
    }

    suspend fun recheckNetworkValidated() : Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // simple check network validated
                val url = URL(networkCheckUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 15000
                urlConnection.readTimeout = 15000
                urlConnection.requestMethod = "HEAD"
                // Only a thrown exception counts as failure, and the response code is never read.
                // An unset networkCheckUrl also throws inside this try, which gives false.
                urlConnection.connect()
                urlConnection.disconnect()
                //un-throw exception means validated
                Logger.get().info(logTag, "Recheck network state validated=true")
                return@withContext true
            } catch (e: Exception) {
                //throws exception means no validated
                Logger.get().info(logTag, "Recheck network state validated=false")
                return@withContext false
            }
        }
    }

    fun retryFailedTasks() = GlobalScope.launch {
        Logger.get().info(logTag, "Retry failed tasks")
        //取出失败任务，并清空failedTasks
        val tasks = synchronized(failedTasks) {
            ArrayList(failedTasks).also { failedTasks.clear() }
        }
        //重新进行失败数据的下载
        tasks.forEach {
            withContext(Dispatchers.IO) {
                val result = FileDownloader.download(it)
                if (result.isFailure) {
                    failedTasks.add(it)
                }
            }
        }
    }

    fun startWorkaroundDownload() = GlobalScope.launch {
        Logger.get().info(logTag, "Start workaround download")
        //开始进行下载相关的处理
        while (true) {
            // Suspends while the channel is empty, and the loop never exits.
            val task = taskChannel.receive()
            withContext(Dispatchers.IO) {
                val result = FileDownloader.download(task)
                if (result.isFailure) {
                    failedTasks.add(task)
                }
            }
        }
    }

    fun downloadIfNeed(tasks: List<FileDownloader.TaskInfo>) = GlobalScope.launch {
        //基本所有的处理都在协程中进行
        tasks.forEach {
            taskChannel.send(it)
        }
    }
}
