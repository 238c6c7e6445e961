/*
 * Handles the /show_web_popup route. It reads the web URL, show strategy, height, JS data and
 * cache flag from the request URI. It then chooses cached or plain strategies for the popup and
 * its view, and either preloads or builds and shows a popup. Because the route is held, the router
 * request stays open until finishWithResult puts the close source into the result and releases it.
 * Early exits and preloads finish at once, while a shown popup finishes from its hide listener.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity

import androidx.lifecycle.LifecycleOwner

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.UiUtils
import com.didiglobal.fintech.foundation.log.FntLog
import com.didi.payment.base.utils.WalletApolloUtil

@Router(hold = true, scheme = ".*", host = "one|wallet", path = "/show_web_popup")
class FntWebPopupHandler : IRouterHandler {

    private val tag = "FntWebPopupHandler"

    private fun logShowPopup(popup: IFntWebPopup) {
        FntLog.d("$tag [onShowWebPopup] popup=$popup")
    }

    private fun logHidePopup(request: Request, result: Result, popup: IFntWebPopup, source: Int) {
        FntLog.d("$tag [onHideWebPopup] source=$source, popup=$popup")
        // Completes the held router request with the close source as soon as the popup reports
        // closing.
        finishWithResult(request, result, source)
        FinLogUT.logInfo(FntWebConstants.MODULE_WEB_POPUP, "hidePopup source : $source")
    }

    private fun isPreloadEnabled(): Boolean {
        // Preloading is off unless the remote config value equals "1"; the fallback is "0".
        return "1" == WalletApolloUtil.getParamByStatus(
            "fin_h5_popup_preload_enable",
            "enable",
            "0"
        )
    }

    private fun finishWithResult(request: Request, result: Result, source: Int) {
        FntLog.d("$tag [onResult] source=$source")
        // The extra is put in place before release, so the caller receives the close source with
        // the result.
        result.putExtra(FntWebConstants.EXTRA_WEB_POPUP_CLOSE_SOURCE, source)
        RouterHelper.release(request)
    }

    override fun handle(request: Request, result: Result) {
        // Uses the request context when it is an Activity; otherwise it falls back to the top
        // activity.
        var activityContext: Activity? = (request.context as? Activity) ?: UiUtils.getTopActivity()
        if (activityContext == null) {
            FntLog.e("$tag [handle] with invalid activity context")
            finishWithResult(request, result, FntWebConstants.WEB_POPUP_CLOSE_SOURCE_ERROR_INTERNAL)

            FinLogUT.logError(FntWebConstants.MODULE_WEB_POPUP, "null activity context : ${request.uri}")
            return
        }

        val webUrl = request.uri.getQueryParameter(FntWebConstants.KEY_WEB_URL)
        // A missing strategy means show; only "1" selects preload.
        val isPreloadPopup = (request.uri.getQueryParameter(FntWebConstants.KEY_SHOW_STRATEGY)
            ?: FntWebConstants.WEB_POPUP_STRATEGY_SHOW) == FntWebConstants.WEB_POPUP_STRATEGY_PRE_LOAD

        // For example, "300" becomes UiUtils.intSize(300), while "0", "-5", "abc" or a missing
        // value fall back to WEB_POPUP_HEIGHT.
        val webHeight = request.uri.getQueryParameter(FntWebConstants.KEY_WEB_HEIGHT)?.toIntOrNull()?.takeIf { it > 0 }
            ?.let { UiUtils.intSize(it) }
            ?: FntWebConstants.WEB_POPUP_HEIGHT

        val js = request.uri.getQueryParameter(FntWebConstants.KEY_JS_PARAMS)

        // Caching is requested only when the query value is exactly "1"; missing means disabled.
        val routerCacheEnable = (request.uri.getQueryParameter(FntWebConstants.KEY_CACHE_ENABLE)
            ?: FntWebConstants.WEB_POPUP_CACHE_DISABLE) == FntWebConstants.WEB_POPUP_CACHE_ENABLE

        FntLog.d("$tag [handle] isPreloadPopup=$isPreloadPopup ,routerCacheEnable=$routerCacheEnable ,webHeight=$webHeight ,js=$js")

        if (webUrl.isNullOrEmpty()) {
            FntLog.e("$tag [handle] with null web url. ${request.uri}")
            finishWithResult(request, result, FntWebConstants.WEB_POPUP_CLOSE_SOURCE_ERROR_INTERNAL)
            FinLogUT.logError(FntWebConstants.MODULE_WEB_POPUP, "null webUrl : ${request.uri}")
            return
        }

        // All three conditions must hold: the cache query flag, a LifecycleOwner activity, which
        // the cached view and popup rely on for cleanup, and the remote preload switch.
        val reuseEnable = routerCacheEnable && activityContext is LifecycleOwner && isPreloadEnabled()
        val viewStrategy = if (reuseEnable) FntWebPopupViewStrategyCacheImpl else FntWebPopupViewStrategyImpl
        // The cached popup strategy is created new on each request, while the plain one is a
        // shared object.
        val popupStrategy = if (reuseEnable) FntWebPopupStrategyCacheImpl() else FntWebPopupStrategyImpl

        FntLog.i("$tag [handle] reuseEnable=$reuseEnable popupStrategy=$popupStrategy, viewStrategy=$viewStrategy")

        if (isPreloadPopup) { // 预加载popup
            val preloadResult = popupStrategy.preloadWebPopup(activityContext, webUrl, webHeight, viewStrategy)
            // The request finishes with -1 whatever preloadResult is; the plain strategy always
            // returns false.
            finishWithResult(request, result, FntWebConstants.WEB_POPUP_CLOSE_SOURCE_PRELOAD)

            FntLog.d("$tag [preload] preloadResult=$preloadResult")
            FinLogUT.logInfo(FntWebConstants.MODULE_WEB_POPUP, "preloadPopup result : $preloadResult")
            return
        }

        // 正常显示popup
        val popup: IFntWebPopup = popupStrategy.newWebPopup(activityContext, webUrl, webHeight, viewStrategy)
        FntLog.d("$tag [show] final show popup=$popup")

        popup.setOnWebPopupShowListener(this::logShowPopup)
        // The lambda captures request and result, so closing the popup releases this router
        // request.
        popup.setOnWebPopupHideListener { hidePopup, source -> logHidePopup(request, result, hidePopup, source) }
        // JS data is handed to the view before the dialog is shown.
        popup.setJsData(js)
        popup.show()
    }
}
