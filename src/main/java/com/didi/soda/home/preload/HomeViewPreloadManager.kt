/*
 * Chooses, on each call, between preloading home views through one shared PreloadManager and
 * handing the work to HomeFeedPreloadManager, based on whether the view-preload config enables the
 * HOME scene. preloadImmediately queues the primary, secondary and extra registry items under a
 * context strategy tied to the first feed page. preloadAfterDraw queues the after-draw items
 * against a trigger view and then sets preloadStarted. reset clears both the preloader and that
 * flag, so the after-draw path can pass its check again.
 */
package com.didi.soda.home.preload

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.viewpreload.AfterDrawPreloadStrategy
import com.didi.soda.customer.viewpreload.ContextPreloadStrategy
import com.didi.soda.customer.viewpreload.PreloadItem
import com.didi.soda.customer.viewpreload.PreloadManager
import com.didi.soda.customer.viewpreload.ViewPreloadScene

class HomeViewPreloadManager {
    /**
     * Built once from the companion scene and shared by both preload paths; only reset clears it.
     */
    private val preloader = PreloadManager(scene)
    private var preloadStarted = false

    fun reset() {
        preloader.clear()
        preloadStarted = false
    }

    /**
     * Preloads the home views right away, or hands over to the feed preloader when view preloading is disabled.
     */
    fun preloadImmediately(
        context: Context?,
        scene: Int?,
        pageIndex: Int?
    ) {
        if (context == null) {
            return
        }
        // The config is read again on every call, so a config change switches the branch from the
        // next call on.
        if (isPreloadEnabled()) {
            // The condition holds only when GlobalContext is ready, scene is 1 and pageIndex is 0;
            // for example scene 1 with page 0 gives true, while a null scene gives false.
            val preloadStrategy = ContextPreloadStrategy(context, condition = {
                isFeedFirstPage(scene, pageIndex)
            })
            // Items are queued in registry order: primary, then secondary, then extra.
            val items = ArrayList<PreloadItem>().also { itemList ->
                itemList.addAll(ViewPreloadRegistry.primaryItems())
                itemList.addAll(ViewPreloadRegistry.secondaryItems())
                itemList.addAll(ViewPreloadRegistry.extraItems())
            }
            preloadStrategy.preload(preloader, items)
        } else {
            HomeFeedPreloadManager.tryStartFirstPreload(context, scene, pageIndex)
        }
    }

    /**
     * Preloads the home views once [triggerView] has been drawn, or hands over to the feed preloader when view
     * preloading is disabled.
     */
    fun preloadAfterDraw(
        context: Context?,
        triggerView: View?,
        scene: Int?,
        pageIndex: Int?
    ) {
        // A missing context or trigger view returns with no work done, leaving preloadStarted
        // unchanged.
        if (context == null || triggerView == null) {
            return
        }
        if (isPreloadEnabled()) {
            AfterDrawPreloadStrategy(triggerView, false, condition = {
                canPreloadAfterDraw(pageIndex)
            }).preload(preloader, ArrayList<PreloadItem>().also { itemList ->
                itemList.addAll(ViewPreloadRegistry.afterDrawItems())
            })
            // Set once the work is handed to the strategy; only reset sets it back to false.
            preloadStarted = true
        } else {
            // A trigger view that is not a RecyclerView reaches the feed manager as null.
            HomeFeedPreloadManager.tryStartSecondPreload(context, triggerView as? RecyclerView, scene, pageIndex)
        }
    }

    /**
     * A null pageIndex, or any page other than 0, gives false.
     */
    private fun canPreloadAfterDraw(pageIndex: Int?): Boolean {
        return GlobalContext.isReady()
                && (pageIndex != null && pageIndex == 0)
                && !preloadStarted
    }

    private fun isFeedFirstPage(scene: Int?, pageIndex: Int?): Boolean {
        return GlobalContext.isReady()
                && (1 == (scene) && (pageIndex != null && pageIndex == 0))
    }

    private fun isPreloadEnabled() : Boolean {
        return CustomerApolloUtil.getViewPreloadConfig().isSceneEnabled(scene)
    }

    companion object {
        private val scene = ViewPreloadScene.HOME // 场景
    }
}
