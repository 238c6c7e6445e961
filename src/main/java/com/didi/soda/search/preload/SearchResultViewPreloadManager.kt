/*
 * Gates and starts view preloading for the search scene. Each public call returns early on a null
 * argument, or when the remote view-preload config has the search scene turned off. Otherwise it
 * hands the shared PreloadManager, a view list from PreloadStrategies and a readiness check to a
 * strategy object. One PreloadManager per instance holds the preloads, and clearPreloads releases
 * them.
 */
package com.didi.soda.search.preload

import android.content.Context
import android.view.View
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.viewpreload.AfterDrawPreloadStrategy
import com.didi.soda.customer.viewpreload.ContextPreloadStrategy
import com.didi.soda.customer.viewpreload.PreloadManager
import com.didi.soda.customer.viewpreload.ViewPreloadScene
import com.didi.soda.home.preload.PreloadStrategies

class SearchResultViewPreloadManager {

    companion object {
        /**
         * All instances share this scene: the remote enable check and every PreloadManager are
         * keyed by it.
         */
        private val scene = ViewPreloadScene.SEARCH
        private fun isGlobalContextReady(): Boolean {
            return GlobalContext.isReady()
        }

        private fun isFirstPage(pageIndex: Int?): Boolean {
            // A null pageIndex never counts as the first page, so after-draw preloading needs a
            // ready GlobalContext and an index of exactly 0.
            return GlobalContext.isReady() && (pageIndex == 0)
        }
        fun getSceneEnable() = CustomerApolloUtil.getViewPreloadConfig().isSceneEnabled(scene)
    }

    private val preloader = PreloadManager(scene)

    fun clearPreloads() {
        preloader.clear()
    }

    /**
     * 预加载搜索结果页的view，GlobalContext就绪后执行
     */
    fun preloadViews(context: Context?) {
        context ?: return

        if (!getSceneEnable()) {
            return
        }

        ContextPreloadStrategy(context, requirement = { isGlobalContextReady() })
            .preload(preloader, PreloadStrategies.searchPreloadViews())
    }

    /**
     * 在triggerView绘制后预加载view
     *
     * @param context
     * @param triggerView 绘制后触发预加载的view
     * @param pageIndex 仅第一页时预加载
     */
    fun preloadAfterDraw(context: Context?, triggerView: View?, pageIndex: Int?) {
        context ?: return
        triggerView ?: return

        if (!getSceneEnable()) {
            return
        }

        AfterDrawPreloadStrategy(triggerView,immediately = false,requirement = {isFirstPage(pageIndex)})
            .preload(preloader, PreloadStrategies.searchAfterDrawPreloadViews())
    }


}
