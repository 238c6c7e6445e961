/*
 * Collects parse jobs in a queue and runs them as one batch on a background AsyncTask, then
 * delivers the non-null results to a bound callback on the main thread. Callers add jobs with
 * enqueueTask, register a receiver with bindResultCallback, and then call startLazyParse, which
 * takes a snapshot of the queue and clears it, so jobs added later go into the next batch. Only
 * one ParseAsyncTask is tracked at a time. Starting a new batch, or destroying the scope, cancels
 * the current one, and onPostExecute drops the results of a cancelled task or a destroyed scope.
 */
package com.didi.soda.customer.dynamic

import android.os.AsyncTask
import com.didi.app.nova.skeleton.ILive
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.LiveObserver
import logging.AppLogger
import java.util.concurrent.LinkedBlockingQueue

/**
 * Parses queued home feed data off the main thread and hands the results back on the main thread.
 */
class DataLazyParseManager {

    companion object {

        const val TAG = "DataLazyParseManager"
    }

    /**
     * The data structure of the task.
     *
     * @param index The position of the task in the task queue.
     * @param params Parameters for executing tasks.
     * @param execute Task execution method.
     *
     */
    data class IndexedTask(val index: Int, val params: WebRoute,
                           val execute: (param: WebRoute) -> RecyclerModel?)

    /**
     * A task that asynchronously parses data one by one and returns.
     */
    class ParseAsyncTask(private val context: ScopeContext,
                         private val tasks: List<IndexedTask>,
                         private val callback: ((dataList: List<RecyclerModel>) -> Unit)?)
        : AsyncTask<Void, Void, List<RecyclerModel>>() {

        /**
         * Runs each job in queue order on the worker thread. A job that returns null adds nothing,
         * and a job that throws is reported, tracked, logged and skipped, so one bad item does not
         * stop the rest. For jobs [a→A, b→null, c→throws] the result is [A].
         */
        override fun doInBackground(vararg params: Void): List<RecyclerModel> {
            AppLogger.info(TAG, "Asynchronous lazy parsing starts, with a total of ${tasks.size} pieces of data")
            val dataList = mutableListOf<RecyclerModel>()
            tasks.forEach { task: IndexedTask ->
                try {
                    val parseResult = task.execute(task.params)
                    if (null != parseResult) {
                        dataList.add(parseResult)
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                    HomeOmegaHelper.getInstance().trackFeedEvent(3, 0L, false, false, 0)
                    AppLogger.e(TAG, "An exception occurred during lazy parsing of home feed data, the params of the task is【${task.params}】，the message of exception is:【 ${e.message}】")
                }
            }
            return dataList
        }

        override fun onPostExecute(result: List<RecyclerModel>) {
            super.onPostExecute(result)
            //Discard the result if the task was cancelled or the scope has been destroyed.
            if (isCancelled || context.getLiveHandler().isDestroyed()) {
                return
            }
            callback?.invoke(result)
        }
    }

    var isParsing = false

    var parsedCount = 0

    private var resultCallback: ((dataList: List<RecyclerModel>) -> Unit)? = null

    /**
     * Holds the batch currently in flight. startLazyParse replaces it and cancelParse clears it.
     */
    private var parseTask: ParseAsyncTask? = null

    private var observedContext: ScopeContext? = null

    /**
     * Holds the pending jobs for the next batch. The queue is unbounded, so offer in enqueueTask
     * never blocks or rejects.
     */
    private val taskQueue: LinkedBlockingQueue<IndexedTask> = LinkedBlockingQueue()

    /**
     * Append a task that needs to be parsed lazily.
     */
    fun enqueueTask(params: WebRoute, task: (param: WebRoute) -> RecyclerModel) {
        // The index is the queue length before insertion, so it counts from 0 within the current
        // batch and restarts once startLazyParse or cancelParse clears the queue. For example, the
        // third job of a batch gets index 2.
        val index: Int = taskQueue.size
        taskQueue.offer(IndexedTask(index, params, task))
    }

    /**
     * Sets the callback that receives the parsed data.
     */
    fun bindResultCallback(callback: (dataList: List<RecyclerModel>) -> Unit) {
        resultCallback = callback
    }

    /**
     * Start lazy parsing.
     */
    fun startLazyParse(context: ScopeContext) {
        //A previous task that is still running is stopped and replaced with a new task.
        parseTask?.apply {
            // cancel(false) lets a running doInBackground finish but makes isCancelled true, so
            // that task's onPostExecute returns without invoking its callback.
            if (!isCancelled) {
                cancel(false)
                parseTask = null
            }
        }
        // A scope observer is registered once per scope, so destroying the scope cancels the
        // in-flight batch and drops any queued jobs.
        if (observedContext !== context) {
            observedContext = context
            context.addObserver(object : LiveObserver() {
                override fun onDestroy(live: ILive) {
                    super.onDestroy(live)
                    cancelParse()
                }
            })
        }
        // toList() copies the queue, so the task works on a fixed snapshot that is unaffected by
        // the clear() below and by later enqueues. The wrapper reads resultCallback only at
        // delivery time, so a callback bound after this call is still used.
        ParseAsyncTask(context, taskQueue.toList(), callback = fun(dataList: List<RecyclerModel>) {
            AppLogger.info("DynamicDataSource", "The lazy parsing completes, with a total of ${dataList.size} pieces of data")
            resultCallback?.invoke(dataList)
        }).run {
            execute()
            parseTask = this
        }
        // Clearing after the snapshot means jobs enqueued from now on wait for the next
        // startLazyParse.
        taskQueue.clear()
    }

    /**
     * Cancel the parsed task.
     */
    fun cancelParse() {
        // cancel(false) does not interrupt work already running, but the cancelled flag makes
        // onPostExecute discard its result.
        parseTask?.cancel(false)
        parseTask = null
        //Tasks that have not started are dropped.
        taskQueue.clear()
    }
}
