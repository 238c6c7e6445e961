/*
 * Defers preloading until triggerView is about to draw and the main thread then goes idle. preload
 * registers a one-shot pre-draw listener, and that listener queues a one-shot idle handler. The
 * idle handler marks the strategy as drawn and runs the manager's once or repeatable preload with
 * the view's context. Once drawn is set, canPreload returns false, so later preload calls do
 * nothing.
 */
package com.didi.soda.customer.viewpreload

import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver

class AfterDrawPreloadStrategy(
    /**
     * 决定渲染结束时机的触发View
     * [AfterDrawPreloadStrategy]会等待当前这个[triggerView]绘制完毕后去渲染执行后续预加载
     */
    private val triggerView: View,
    /**
     * 是否只执行一次
     */
    private val once: Boolean = true,
    private val condition: () -> Boolean = { true },
) : PreloadStrategy {

    // Set only inside the idle handler, so each preload call made before that handler runs still
    // passes canPreload and registers its own listener.
    private var drawn = false

    override fun preload(manager: PreloadManager, items: List<PreloadItem>) {
        if (!canPreload()) return
        FeatureSwitch.log("${manager.logTag()} 视图绘制后预渲染")

        triggerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // 为了确保只执行一次，要先remove监听
                triggerView.viewTreeObserver.removeOnPreDrawListener(this)

                //主线程闲时再去进行后续预加载
                Looper.myQueue().addIdleHandler {
                    drawn = true

                    if (once) {
                        manager.preloadOnce(triggerView.context, items)
                    } else {
                        manager.preload(triggerView.context, items)
                    }

                    //同意在闲时执行预加载后，将这次Idle监听移除
                    return@addIdleHandler false
                }

                return true
            }
        })
    }

    override fun canPreload(): Boolean {
        return !drawn && condition()
    }

    override fun getName(): String {
        return "AfterDrawPreload"
    }
}
