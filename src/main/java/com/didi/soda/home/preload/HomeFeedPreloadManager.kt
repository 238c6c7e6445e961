/*
 * Pre-inflates home feed item views and keeps them in a pool keyed by layout id, so the feed can
 * take ready views instead of inflating them on demand. The first preload starts once for scene 1
 * and page index 0 in embedded mode. The second preload waits until the RecyclerView is about to
 * draw and the main looper is idle. Both walk PreloadBusiness's preload items and queue one
 * inflation per requested view on a single-thread executor. obtainView takes from the pool or
 * inflates, recycleView returns views, and clearCaches empties the pool and resets both flags so
 * the preloads can run again.
 */
package com.didi.soda.home.preload

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.viewpreload.ViewPreloadManager
import com.didi.soda.customer.viewpreload.ViewPreloadScene
import logging.AppLogger
import reporting.ExceptionReporter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object HomeFeedPreloadManager {

    private const val TAG = "HomeFeedPreloadManager"

    /**
     * Concurrent collections are used because the preload thread adds views while obtainView polls
     * them from the caller's thread.
     */
    private val viewPool: ConcurrentHashMap<Int, ConcurrentLinkedQueue<View>> = ConcurrentHashMap()

    /**
     * Themed context built from the application context when one exists; it is replaced each time
     * a preload starts and is used both for preloading and for inflating on a pool miss without a
     * parent.
     */
    private lateinit var safeContext: Context

    /**
     * Created only by the first preload; while it is null, preloadViews queues nothing, so the
     * second preload inflates views only if the first one has run.
     */
    private var preloadExecutor: ExecutorService? = null

    private var firstPreloadStarted = false

    private var secondPreloadStarted = false

    fun tryStartFirstPreload(context: Context?, scene: Int?, pageIndex: Int?) {
        // Every condition must hold, e.g. embedded mode, a non-zero preload mode, scene 1 and page
        // index 0; the flag limits this to one run until clearCaches resets it.
        val canPreload = !firstPreloadStarted &&
                GlobalContext.isEmbedded() &&
                isPreloadEnabled() &&
                context != null &&
                scene != null && 1 == scene &&
                pageIndex != null && pageIndex == 0
        if (!canPreload) {
            return
        }

        AppLogger.info(TAG, "HomeFeedPreloadManager first preload started.")
        firstPreloadStarted = true
        safeContext = wrapThemedContext(context!!)
        preloadExecutor = Executors.newSingleThreadExecutor()
        PreloadBusiness.firstPreloadBusinesses()?.forEach { businessBinder ->
            businessBinder.preloadItems().forEach { preloadInfo ->
                preloadViews(preloadInfo.layoutId(), preloadInfo.preloadCount(), preloadInfo.bizName())
            }
        }
    }

    fun tryStartSecondPreload(context: Context?, rv: RecyclerView?, scene: Int?, pageIndex: Int?) {
        val canPreload = !secondPreloadStarted &&
                GlobalContext.isEmbedded() &&
                isPreloadEnabled() &&
                context != null &&
                pageIndex != null && pageIndex == 0 &&
                rv != null
        if (!canPreload) {
            return
        }

        val obs = rv!!.viewTreeObserver
        obs?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                AppLogger.info(TAG, "rv called onPreDraw.")
                val viewTreeObserver = rv.viewTreeObserver
                // The listener removes itself on the first pre-draw and returns true so that frame
                // still draws; the preload itself waits for the next idle moment of the current
                // thread's looper.
                viewTreeObserver?.removeOnPreDrawListener(this)
                Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                    override fun queueIdle(): Boolean {
                        AppLogger.info(TAG, "Looper queueIdle.")
                        // The flag is set only when the idle handler runs, not when the listener
                        // is added; returning false drops the handler after this single call.
                        secondPreloadStarted = true
                        startSecondPreload(context!!)
                        return false
                    }
                })
                return true
            }
        })
    }

    private fun startSecondPreload(context: Context) {
        AppLogger.info(TAG, "HomeFeedPreloadManager second preload started.")
        safeContext = wrapThemedContext(context)
        PreloadBusiness.secondPreloadBusinesses()?.forEach { businessBinder ->
            businessBinder.preloadItems().forEach { preloadInfo ->
                preloadViews(preloadInfo.layoutId(), preloadInfo.preloadCount(), preloadInfo.bizName())
            }
        }
    }

    fun obtainView(layoutId: Int, parent: ViewGroup? = null, attachToRoot: Boolean): View {
        // When the generic view preload is enabled for the home scene, it handles the request
        // entirely and this pool is not read.
        if (CustomerApolloUtil.getViewPreloadConfig().isSceneEnabled(ViewPreloadScene.HOME)) {
            return ViewPreloadManager.obtainView(layoutId, parent, attachToRoot)
        }

        val view = pollCachedView(layoutId)
        // The name is used only for tracking; ids with no known name are reported as unknown.
        val inflateDesc = PreloadBusiness.layoutNames()[layoutId] ?: "unknown"
        if (view != null) {
            PreloadTracker.reportAcquire(inflateDesc, true)
            // A pooled view is attached only when attachToRoot is true, with layout params rebuilt
            // for the parent's type; with a null parent it is returned unattached and a warning is
            // logged.
            if (attachToRoot) {
                if (parent != null) {
                    parent.addView(view, generateLayoutParams(view, parent))
                } else {
                    AppLogger.warn(TAG, "acquire succeed, but parent is null.")
                }
            }

            return view
        }
        PreloadTracker.reportAcquire(inflateDesc, false)
        // On a pool miss the view is inflated synchronously, using the parent's context if there
        // is one and the themed preload context otherwise (themed from the application before any
        // preload has started).
        val context = parent?.context ?: if (::safeContext.isInitialized) safeContext else wrapThemedContext(GlobalContext.getContext())
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot)
    }

    fun recycleView(layoutId: Int, view: View) {
        // The view goes to the tail of its layout's queue, so a later obtainView for the same id
        // can return it.
        addToPool(layoutId, view)
    }

    private fun pollCachedView(layoutId: Int): View? {
        return viewPool[layoutId]?.poll()
    }

    /**
     * Runs on the preload thread. Inflating against a throwaway FrameLayout without attaching
     * gives the root view layout params from its XML. A failure is reported and that view is
     * skipped.
     */
    private fun preloadView(layoutId: Int, bizName: String) {
        try {
            val startTime = System.currentTimeMillis()
            val tempContainer = FrameLayout(safeContext)
            val view = LayoutInflater.from(safeContext).inflate(layoutId, tempContainer, false)
            addToPool(layoutId, view)
            val timeAfterPreload = System.currentTimeMillis()
            PreloadTracker.reportPreloadSuccess(layoutId, timeAfterPreload - startTime, bizName)
            return
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            PreloadTracker.reportPreloadFailure(layoutId, e.message ?: "something error", bizName)
            return
        }

    }

    /**
     * Queues preloadCount separate tasks; e.g. a count of 3 gives three inflations run one after
     * another on the single thread, and a count of 0 or less queues nothing.
     */
    private fun preloadViews(layoutId: Int, preloadCount: Int, bizName: String) {
        var i = 0
        while (i < preloadCount) {
            preloadExecutor?.execute {
                preloadView(layoutId, bizName)
            }
            i++
        }
    }

    private fun addToPool(layoutId: Int, view: View) {
        var pool = viewPool[layoutId]
        // The queue for a layout id is created on its first use.
        if (pool == null) {
            pool = viewPool.getOrPut(layoutId) { ConcurrentLinkedQueue() }
        }
        pool.add(view)
    }

    private fun isPreloadEnabled(): Boolean {
        // Preload mode 0 disables both preloads and also makes clearCaches do nothing.
        return CustomerApolloUtil.getHomeFeedPreloadConfig().getPreloadMode() != 0
    }

    /**
     * 丢弃VIEW缓存
     */
    fun clearCaches() {
        // Acts only when preload is enabled and in embedded mode; shutdownNow also discards
        // inflations still waiting in the executor's queue.
        if (isPreloadEnabled()) {
            if (GlobalContext.isEmbedded()) {
                viewPool.clear()
                firstPreloadStarted = false
                secondPreloadStarted = false
                preloadExecutor?.shutdownNow()
                preloadExecutor = null
                PreloadTracker.resetAcquireStats()
                PreloadTracker.resetPreloadStats()
                AppLogger.info(TAG, "HomeFeedPreloadManager caches cleared.")
            }
        }
    }

    /**
     * Keeps the view's width, height and margins but moves them into the params class of the new
     * parent, since pooled views carry FrameLayout params from the preload container. For example,
     * FrameLayout params of 100x200 with 8 margins, added to a LinearLayout, become LinearLayout
     * params of 100x200 with the same margins. A view with no params gets WRAP_CONTENT both ways.
     */
    private fun generateLayoutParams(view: View, parent: ViewGroup): ViewGroup.LayoutParams {
        val sourceLp = view.layoutParams
        val w = sourceLp?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val h = sourceLp?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT

        return when (parent) {
            is ConstraintLayout -> {
                if (sourceLp is ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams(sourceLp)
                } else {
                    ConstraintLayout.LayoutParams(w, h).also { copyMargins(sourceLp, it) }
                }
            }

            is LinearLayout -> {
                if (sourceLp is LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams(sourceLp)
                } else {
                    LinearLayout.LayoutParams(w, h).also { copyMargins(sourceLp, it) }
                }
            }

            is FrameLayout -> {
                if (sourceLp is FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams(sourceLp)
                } else {
                    FrameLayout.LayoutParams(w, h).also { copyMargins(sourceLp, it) }
                }
            }

            else -> {
                if (sourceLp is ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams(sourceLp)
                } else {
                    ViewGroup.LayoutParams(w, h)
                }
            }
        }
    }

    /**
     * Does nothing when the source is null or has no margins, so the target keeps zero margins.
     */
    private fun copyMargins(source: ViewGroup.LayoutParams?, target: ViewGroup.MarginLayoutParams) {
        if (source is ViewGroup.MarginLayoutParams) {
            target.setMargins(
                source.leftMargin,
                source.topMargin,
                source.rightMargin,
                source.bottomMargin
            )
        }
    }

    private fun wrapThemedContext(context: Context): Context {
        // Falls back to the given context when it has no application context.
        val safeContext = context.applicationContext ?: context
        return ContextThemeWrapper(safeContext, R.style.SodaAppBaseTheme)
    }
}
