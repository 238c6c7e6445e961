/*
 * Bridge module through which the page asks the host to minimize, close or update the web float,
 * while Voip and Micro calls pass straight to FloatWebHelper.floatWebCallback. Minimize and
 * terminate treat the activity as the float container only when its class equals
 * FloatWebHelper.floatWebContainer. For the container, minimize brings the top activity's task
 * forward before showing the float, and terminate finishes the task. Every float action reports an
 * event first, and all float drawing is left to FloatWebHelper.decorator.
 */
package com.didi.onefloat.fusion

import android.app.Activity
import android.content.Intent
import com.didi.onefloat.OneFloat
import com.didi.onefloat.lifecycle.LifecycleUtil
import com.didi.onefloat.log.FloatLog
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import org.json.JSONException
import org.json.JSONObject

/**
 * 全局浮层module
 */
class GlobalFloatingWindowModule(hybridableContainer: HybridableContainer) :
    BaseHybridModule(hybridableContainer) {

    /**
     * Taken from the container once at construction. It may be null, which stops minimize and
     * terminate right after their event and, for terminate, after the decorator dismiss.
     */
    private var activity: Activity? = null
    init {
        activity = mHybridContainer.activity
    }

    @JsInterface("checkVoipAbility")
    @Throws(JSONException::class)
    fun checkVoipAbility(param: JSONObject?, callback: CallbackFunction?) {
        FloatWebHelper.floatWebCallback?.checkVoipAbility(param, callback)
    }

    @JsInterface("openVoipPage")
    fun openVoipPage(param: JSONObject?, callback: CallbackFunction?) {
        FloatWebHelper.floatWebCallback?.openVoipPage(activity, param, callback)
    }

    @JsInterface("checkMicroAbility")
    fun checkMicroAbility(param: JSONObject?, callback: CallbackFunction?) {
        FloatWebHelper.floatWebCallback?.checkMicroAbility(activity, param, callback)
    }

    /**
     * 点击缩小之后，展示缩小之后的浮层
     */
    @JsInterface("minimizeFloatingWindow")
    fun minimizeFloatingWindow(param: JSONObject?, callback: CallbackFunction?) {
        FloatLog.i(TAG, "bridge minimizeFloatingWindow")
        // Reports whether the activity is missing and whether it is the float container, before
        // any early return.
        FloatWebHelper.floatWebCallback?.triggerOmegaEvents(
            "minimizeFloatingWindow",
            (activity == null).toString(),
            (activity?.let { it::class.java } == FloatWebHelper.floatWebContainer).toString()
        )
        if (activity == null) return
        activity?.let {
            // Exact class match: a subclass of the configured container does not count.
            if (it::class.java == FloatWebHelper.floatWebContainer) {
                // 当前为悬浮容器, 切换到栈顶Activity
                LifecycleUtil.topActivity?.let { top ->
                    if (!top.isDestroyed && !top.isFinishing) {
                        // Started from the container with NEW_TASK|SINGLE_TOP so that the top
                        // activity's task comes forward.
                        it.startActivity(
                            Intent(
                                it,
                                top::class.java
                            ).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            })
                    }

                }
            }
            // 执行悬浮化
            if (OneFloat.control("one_float_web") == null) {
                if (FloatWebHelper.decorator == null) {
                    FloatLog.i(TAG, "minimizeFloatingWindow, decorator is null, cannot create float")
                    return
                }
                // The page's param reaches the decorator here, and the float is anchored to this
                // module's activity, unlike the proxy, which passes null and prefers the last
                // resumed activity.
                FloatWebHelper.decorator?.decorate(param, OneFloat.with(it, "one_float_web"))
                    ?.show()
            }
        }
    }

    /**
     * 点击关闭按钮之后，清除H5界面
     */
    @JsInterface("terminateFloatingWindow")
    fun terminateFloatingWindow(param: JSONObject?, callback: CallbackFunction?) {
        FloatLog.i(TAG, "bridge terminateFloatingWindow")
        FloatWebHelper.floatWebCallback?.triggerOmegaEvents(
            "terminateFloatingWindow",
            (activity == null).toString(),
            (activity?.let { it::class.java } == FloatWebHelper.floatWebContainer).toString()
        )
        // Runs before the activity check, so the decorator is told to dismiss even when there is
        // no activity or it is not the container.
        FloatWebHelper.decorator?.dismiss(param)
        if (activity == null) return
        activity?.let {
            if (it::class.java == FloatWebHelper.floatWebContainer) {
                FloatLog.i(TAG, "bridge terminateFloatingWindow, finishAndRemoveTask")
                // Only the container removes its task; any other hosting activity stays open.
                it.finishAndRemoveTask()
            }
        }
    }

    /**
     * H5通过bridge更新浮层, 交由decorator处理
     */
    @JsInterface("updateFloatingWindow")
    fun updateFloatingWindow(param: JSONObject?, callback: CallbackFunction?) {
        FloatLog.i(TAG, "bridge updateFloatingWindow")

        // Reported before the decorator check, so a missing decorator is still recorded along with
        // the raw param.
        FloatWebHelper.floatWebCallback?.triggerOmegaEvents(
            "updateFloatingWindow",
            (FloatWebHelper.decorator == null).toString(),
            param?.toString()
        )

        if (FloatWebHelper.decorator == null) {
            FloatLog.i(
                TAG,
                "updateFloatingWindow, decorator is null, cannot create or update float"
            )
            return
        }
        FloatLog.i(TAG, "update web_tag float window")
        FloatWebHelper.decorator?.update(param)
    }

    companion object {
        const val TAG = "GlobalFloatingWindowModule"
    }
}
