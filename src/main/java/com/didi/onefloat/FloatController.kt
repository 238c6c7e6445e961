/*
 * Runs the lifecycle of one floating view from a FloatConfig. create builds a FloatView sized to
 * wrap its content, attach adds it to an activity's content frame, detach removes it, and either
 * dismiss overload starts its exit animation. The dismissed flag is shared state: once set,
 * create, attach and later dismiss calls log and return early. Each lifecycle event is reported
 * both to config.callback and to the lambdas on config.floatCallback.builder. floatView starts
 * null, so show, hide and updateView change no view until create has run.
 */
package com.didi.onefloat

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.onefloat.ability.IFloatController
import com.didi.onefloat.config.FloatConfig
import com.didi.onefloat.log.FloatLog

internal class FloatController(val config: FloatConfig) : IFloatController {

    companion object {
        const val TAG = "FloatController"
    }

    /**
     * Only the dismiss overloads set this in this class, so after dismiss this controller never
     * creates or attaches again.
     */
    internal var dismissed = false

    override var floatView: FloatView? = null

    override fun create(activity: Activity) {
        if (dismissed) {
            FloatLog.i(TAG, "before create, dismiss has been called, activity: $activity")
            return
        } else {
            FloatLog.i(TAG, "create, activity: $activity")
        }

        // 创建view
        floatView = FloatView(activity).apply {
            this.tag = this@FloatController.config.tag
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Gravity is applied only when config.locationPair is null.
                if (null == this@FloatController.config.locationPair) gravity = this@FloatController.config.gravity
            }
            fitsSystemWindows = false
            this.layoutParams = params

            setFloatConfig(this@FloatController.config)
        }

        // 判断context是否在过滤名单内
        if (!config.filterSet.contains(activity.javaClass) && config.attachAfterCreate) {
            // Attaches at once only if the activity's class is not in filterSet and
            // attachAfterCreate is true; otherwise the view is built but stays off screen until
            // attach is called.
            attach(activity)
        }

        // Success is reported even when attaching was skipped.
        config.callback?.createResult(true, "create success")
        config.floatCallback?.builder?.createdResult?.invoke(true, "create success")
    }

    override fun updateView(layoutId: Int) {
        // The shared config is changed first, then the whole config is applied again to the
        // existing view; before create only the config changes.
        config.layoutId = layoutId
        floatView?.setFloatConfig(config)
    }

    override fun updateView(view: View) {
        config.layoutView = view
        floatView?.setFloatConfig(config)
    }

    override fun attach(activity: Activity) {
        if (dismissed) {
            FloatLog.i(TAG, "before attach, dismiss has been called, activity: $activity")
            return
        } else {
            FloatLog.i(TAG, "attach, activity: $activity")
        }

        try {
            // android.R.id.content is the activity's content FrameLayout, so the float is added
            // above the activity's own layout.
            val decorView = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)

            floatView?.apply {
                // An index of -1 means the view is not yet a child, so repeated attach calls add
                // it only once.
                if (decorView.indexOfChild(this) == -1) {
                    decorView.addView(this)
                    updateParentView()
                }
            }
        } catch (e: Exception) {
            // Any exception while attaching is logged and not rethrown.
            FloatLog.w(TAG, e.toString())
        }
    }

    override fun detach(activity: Activity) {
        FloatLog.i(TAG, "detach, activity: $activity")

        // No dismissed check here, so detach still runs after dismiss.
        activity.window.decorView.findViewById<FrameLayout>(android.R.id.content).removeView(floatView)
    }

    override fun dismiss(delayTime: Long) {
        if (dismissed) {
            FloatLog.i(TAG, "dismiss has been called, delay: $delayTime")
            return
        } else {
            FloatLog.i(TAG, "dismiss, delay: $delayTime")
        }

        // Set before the callbacks and the delayed post, so a second call during the delay returns
        // early.
        dismissed = true

        floatView?.let { config.callback?.beforeDismiss(it) }
        floatView?.let { config.floatCallback?.builder?.beforeDismiss?.invoke(it) }
        // 替换为空的点击事件
        floatView?.setOnClickListener {
        }
        // Example: a delayTime of 300 runs exitAnimation on the main thread about 300 ms later;
        // floatView is read at that time.
        Handler(Looper.getMainLooper()).postDelayed({ floatView?.exitAnimation() }, delayTime)
    }

    override fun hide() {
        // GONE also removes the view from layout; dismissed is not checked.
        floatView?.visibility = View.GONE
        floatView?.let { config.callback?.hide(it) }
        floatView?.let { config.floatCallback?.builder?.hide?.invoke(it) }
    }

    override fun show() {
        floatView?.visibility = View.VISIBLE
        floatView?.let { config.callback?.show(it) }
        floatView?.let { config.floatCallback?.builder?.show?.invoke(it) }
    }

    override fun dismiss() {
        if (dismissed) {
            FloatLog.i(TAG, "dismiss has been called")
            return
        } else {
            FloatLog.i(TAG, "dismiss")
        }

        dismissed = true
        floatView?.let { config.callback?.beforeDismiss(it) }
        floatView?.let { config.floatCallback?.builder?.beforeDismiss?.invoke(it) }
        // Same as the delayed overload, but the animation starts at once and the click listener is
        // kept.
        floatView?.exitAnimation()
    }

    /**
     * True only after create and while visibility is VISIBLE.
     */
    override fun isShown(): Boolean = floatView != null && floatView?.visibility == View.VISIBLE

    override fun isDragging(): Boolean = floatView?.isDragging ?: false

    override fun isAnimating(): Boolean = false

    override fun isDismissing(): Boolean = dismissed

    override fun isInFilterSet(clz: Class<*>) = config.filterSet.contains(clz)

    override fun extraInfo(): Map<String, Any> = config.extraInfo
}
