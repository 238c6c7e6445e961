/*
 * Keeps one shared queue of home-page popup tasks, highest priority first, and decides which task,
 * if any, is shown. Callers queue tasks by id with addTask, set request parameters with
 * addArgument, then call start with a queued id. The task requests its data with the shared
 * arguments, and its callback runs showNextTask. Once a status-2 task passes canShow, the whole
 * queue is cleared, even if the home page is hidden and nothing is shown, so tasks must be queued
 * again for the next round.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr

import android.content.Context
import com.didi.payment.base.utils.DelayUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import java.util.PriorityQueue

object WHomePopChain {

    // 优先级队列
    private val popQueue = PriorityQueue<PopTask<*>>(3) { o1, o2 ->
        val result = o1.priority - o2.priority
        when {
            result > 0 -> -1
            result < 0 -> 1
            else -> 0
        }
    }

    var isHomeVisible: Boolean = false

    private var arguments = mutableMapOf<String, Any>()

    //巴西需要了解首页侧滑状态
    var isSlideHomeVisible: Boolean? = null

    fun walletHomeVisible(): Boolean {
        return if (isHomeVisible) {
            isHomeVisible
        } else {
            // The slide state is used only on Brazil passenger clients, and a null slide state
            // counts as not visible.
            WalletCommonParamsUtil.isPassengerBrazilClient() && (isSlideHomeVisible == true)
        }
    }

    /**
     * 添加请求参数
     */
    fun addArgument(key: String, value: Any?): WHomePopChain{
        if (value != null) arguments[key] = value else arguments.remove(key)
        return this
    }

    fun addTask(taskId: Int): WHomePopChain {
        val task: PopTask<*>? =  TaskFactory.create(taskId)
        task ?: return this
        if (!popQueue.contains(task)) {
            popQueue.add(task)
        }
        return this
    }

    fun dismiss(context: Context, taskId: Int) {
        val task = getTaskById(taskId)
        task ?: return
        task.dismiss(context)
    }

    /**
     * 根据id获取任务
     */
    fun getTaskById(taskId: Int): PopTask<*>? {
        for (task in popQueue) {
            if (task.taskId == taskId) {
                return task
            }
        }
        return null
    }

    fun removeTask(taskId: Int) {
        val task = getTaskById(taskId)
        task ?: return
        if (popQueue.contains(task)) {
            popQueue.remove(task)
        }
    }

    /**
     * 启动指定弹窗
     */
    fun start(context: Context, taskId: Int, delay: Long = 0) {
        // Only tasks already queued by addTask are found, so an unknown id does nothing.
        val task = getTaskById(taskId)
        task ?: return
        if (delay > 0) {
            DelayUtil.scheduleDialogShow(delay) {
                //延迟显示
                requestDataAndShow(task, context)
            }
        } else {
            //立即显示
            task.reqData(context, arguments) {
                //执行完回调
                showNextTask(context)
            }
        }
    }

    fun showNextTask(context: Context) {
        val iterator = popQueue.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            // 只处理状态为 2 的队首任务
            if (task.status == 2) {
                if (!task.canShow(context)) {
                    iterator.remove()
                    continue
                }
                if (walletHomeVisible()) {
                    // 弹窗显示
                    task.show(context)
                }
                // 迭代器删除所有队列中的弹窗。
                popQueue.clear()
                break
            }
            // If the element checked does not have status 2, the scan stops and the queue is left
            // as it is.
            break
        }
    }

    private fun requestDataAndShow(task: PopTask<*>, context: Context) {
        task.reqData(context, arguments) {
            //执行完回调
            showNextTask(context)
        }
    }
}
