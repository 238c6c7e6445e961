/*
 * Turns the hybrid activity's lifecycle into task moves and float actions. Back switches to the
 * top activity's task and then, like a stop that is not finishing, shows the "one_float_web" float
 * if none is registered; destroy dismisses that float. onCreate must run before onResume, since
 * the history-launch flag it records makes onResume finish and remove the whole task. Each of
 * these steps also reports an event through FloatWebHelper.floatWebCallback.
 */
package com.didi.onefloat.fusion

import android.app.Activity
import android.content.Intent
import com.didi.onefloat.OneFloat
import com.didi.onefloat.lifecycle.LifecycleUtil
import com.didi.onefloat.log.FloatLog

/**
 * 悬浮容器委托类
 */
open class FloatTaskChangeProxy {

  /**
   * Set by onCreate from the intent flags, read and cleared by onResume.
   */
  private var launchedFromHistory: Boolean = false

  /**
   * Restarts the top activity's class with NEW_TASK|SINGLE_TOP so that its task comes forward;
   * skipped when there is no top activity or it is destroyed.
   */
  private fun changeTask(activity: Activity) {
    LifecycleUtil.topActivity?.let {
      if(!it.isDestroyed) {
        FloatLog.i(TAG, "changeTask, from: $activity, to: $it")
        activity.startActivity(
          Intent(
            activity,
            it::class.java
          ).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
          })
      }
    }
  }

  /**
   * Does nothing while a float is registered under "one_float_web", and shows nothing without a
   * decorator; the decorator gets a null param.
   */
  private fun zoomOutToFloat(activity: Activity) {
    if (OneFloat.control("one_float_web") == null) {
      FloatLog.i(TAG, "float is null")
      if (FloatWebHelper.decorator == null) {
        FloatLog.i(TAG, "decorator is null, cannot create float")
        return
      }
      // 尝试使用当前正在resume的activity, 而非传入的activity
      val lastResumedActivity = LifecycleUtil.lastResumedActivity
      val decoratorActivity = lastResumedActivity ?: activity
      FloatLog.i(TAG, "zoomOutToFloat decorate activity: $decoratorActivity")
      FloatWebHelper.decorator?.decorate(
        null,
        OneFloat.with(decoratorActivity, "one_float_web")
      )
        ?.show()
    }
  }

  open fun onBackPressed(activity: Activity) {
    FloatLog.i(TAG, "onBackPressed")
    changeTask(activity)
    zoomOutToFloat(activity)
  }

  fun onCreate(activity: Activity, intent: Intent?) {
    launchedFromHistory = (intent?.flags?.and(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)?:0) != 0
    FloatLog.i(TAG, "Activity onCreate was launched from history:$launchedFromHistory")
    FloatWebHelper.floatWebCallback?.triggerOmegaEvents(
      "onCreate",
      launchedFromHistory.toString()
    )
  }

  fun onStop(activity: Activity) {
    FloatLog.i(TAG, "onStop")
    // No float is shown for an activity that is finishing.
    if (activity.isFinishing) {
      FloatLog.i(TAG, "onStop, isFinishing return")
      return
    }
    zoomOutToFloat(activity)
  }

  fun onResume(activity: Activity) {
    FloatLog.i(TAG, "onResume")
    val topActivity = LifecycleUtil.topActivity
    // 栈顶Activity不存在或已销毁, 或从历史记录启动时, 结束当前任务
    if (topActivity == null || topActivity.isDestroyed || launchedFromHistory) {
      FloatWebHelper.floatWebCallback?.triggerOmegaEvents(
        "onResumeButFinish",
        launchedFromHistory.toString()
      )
      // Cleared so the flag acts on only one resume.
      if (launchedFromHistory) {
        launchedFromHistory = false
      }
      // activity已finishing或destroyed时不再重复结束
      if (!(activity.isFinishing || activity.isDestroyed)) {
        activity.finishAndRemoveTask()
        FloatLog.i(TAG, "onResume, activity finishAndRemoveTask")
      } else {
        FloatLog.i(TAG, "onResume, activity is finishing or destroyed")
      }
    }
  }

  open fun onDestroy() {
    FloatLog.i(TAG, "onDestroy")
    OneFloat.control("one_float_web")?.dismiss()
    FloatWebHelper.floatWebCallback?.triggerOmegaEvents(
      "onDestroy",
      launchedFromHistory.toString()
    )
  }

  companion object {
    const val TAG = "FloatTaskChangeProxy"
  }
}
