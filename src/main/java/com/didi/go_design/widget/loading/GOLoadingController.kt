/*
 * Shows one loading view at a time in its own full-screen window over an activity, then removes it
 * again. show checks the activity, optionally registers a back callback that swallows back
 * presses, and posts the window work to the main thread. hide posts dismissView, which removes the
 * view if its activity is still alive. All state lives in this singleton behind weak references.
 * resetState clears it on every path that ends a showing, including failures, so the next show
 * starts fresh.
 */
package com.didi.go_design.widget.loading

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.didi.go_design.GODesign
import java.lang.ref.WeakReference

/**
 * Description: Loading控制类
 *
 */
internal object GOLoadingController {

    /**
     * Set only after the view has been added to the window manager, so it is still false between a
     * show call and its posted work running.
     */
    private var isShowing = false
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Held weakly; if the view is still alive it is reused and keeps its original type, size and
     * mask settings.
     */
    private var loadingViewRef: WeakReference<GOLoadingView>? = null
    /**
     * All window add and remove work runs on the main looper through this handler.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var backPressedCallback: OnBackPressedCallback? = null

    fun hide() {
        mainHandler.post {
            if (isShowing) dismissView()
        }
    }

    /**
     * 显示loading动画
     * @param activity 当前activity
     * @param type loading动画颜色
     * @param size loading动画尺寸
     * @param showPartMask 是否显示部分半透明遮罩
     * @param showFullMask 是否显示全部半透明遮罩
     * @param interceptBackEvent 是否拦截back事件
     * @param windowManagerType 窗口类型
     */
    fun show(
        activity: Activity, @GOLoadingConstant.GOLoadingType.Type type: Int = GOLoadingConstant.GOLoadingType.WHITE,
        @GOLoadingConstant.GOLoadingSize.Size size: Int = GOLoadingConstant.GOLoadingSize.LARGE,
        showPartMask: Boolean = false, showFullMask: Boolean = false, interceptBackEvent: Boolean = true,
        windowManagerType: Int? = null
    ) {
        if (isShowing) return
        if (activity.isFinishing || activity.isDestroyed) return
        // The back callback can only be registered on a ComponentActivity; any earlier callback is
        // removed first, so at most one is ever registered.
        if (interceptBackEvent && activity is ComponentActivity) {
            backPressedCallback?.remove()
            // Enabled from creation, so it takes back presses ahead of callbacks added earlier,
            // until resetState removes it.
            backPressedCallback = object : OnBackPressedCallback(true) {
                // loading显示期间消费back事件
                override fun handleOnBackPressed() {
                }
            }
            activity.onBackPressedDispatcher.addCallback(backPressedCallback!!)
        }
        mainHandler.post {
            showWindowView(activity, type, size, showPartMask, showFullMask, windowManagerType)
        }
    }

    /**
     * 重置状态并清空弱引用
     */
    private fun resetState() {
        // Clears every reference and the back callback, so after any hide or failure the
        // controller accepts a new show.
        loadingViewRef?.clear()
        activityRef?.clear()
        backPressedCallback?.remove()
        loadingViewRef = null
        activityRef = null
        isShowing = false
        backPressedCallback = null
    }

    /**
     * 显示对应的悬浮window
     */
    private fun showWindowView(
        currentActivity: Activity,
        @GOLoadingConstant.GOLoadingType.Type type: Int = GOLoadingConstant.GOLoadingType.BLACK,
        @GOLoadingConstant.GOLoadingSize.Size size: Int = GOLoadingConstant.GOLoadingSize.LARGE,
        showPartMask: Boolean = false, showFullMask: Boolean = false, params: Int? = null
    ) {
        activityRef = WeakReference(currentActivity)
        val (_, loadingView) = loadingViewRef?.get().let { view ->
            if (view == null) { // 首次创建
                true to GOLoadingView(currentActivity).apply {
                    setLoadingType(type)
                    setLoadingSize(size)
                    // The full mask overrides the partial one: passing both as true gives only the
                    // full mask.
                    setShowPartMask(showPartMask && !showFullMask)
                    setShowFullMask(showFullMask)
                    loadingViewRef = WeakReference(this)
                }
            } else {
                false to view
            }
        }
        // 创建悬浮窗布局参数
        val layoutParams = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
            // FLAG_KEEP_SCREEN_ON keeps the display awake while loading; FLAG_NOT_TOUCH_MODAL
            // passes touches outside the window's bounds to windows behind it.
            flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            // A translucent format lets the activity show through wherever the view draws no mask.
            format = PixelFormat.TRANSLUCENT
            // Without a given type, the default application window type of LayoutParams is kept.
            params?.let {
                this.type = it
            }
        }
        // 添加到悬浮窗
        val windowManager = currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            // 移除旧的view（如果存在）
            if (loadingView.parent != null) {
                windowManager.removeViewImmediate(loadingView)
            }
            // 添加新的view
            windowManager.addView(loadingView, layoutParams)
            isShowing = true
        } catch (e: Exception) {
            // Any failure to add leaves nothing shown and resets state, which also removes the
            // back callback registered in show.
            isShowing = false
            resetState()
        }
    }

    /**
     * 隐藏并移除悬浮window
     */
    private fun dismissView() {
        val view = loadingViewRef?.get()
        val activity = activityRef?.get()
        // The activity's window manager is used only while that activity is not destroyed; otherwise
        // state is simply reset.
        if (activity != null && !activity.isDestroyed && view != null) {
            try {
                val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                hideWindowView(windowManager, view)
            } catch (e: Exception) {
                resetState()
            }
        } else {
            resetState()
        }
    }

    /**
     * 隐藏loading view并重置状态
     */
    private fun hideWindowView(windowManger: WindowManager, loadingView: GOLoadingView) {
        try {
            if (loadingView.parent != null) {
                windowManger.removeViewImmediate(loadingView)
            }
        } catch (e: Exception) {
            GODesign.logger?.info("GOLoadingController", "hideWindowView fail ${e.message}")
        } finally {
            // Runs even when removal throws, so a failed removal is only logged and never blocks
            // the next show.
            resetState()
        }
    }
}
