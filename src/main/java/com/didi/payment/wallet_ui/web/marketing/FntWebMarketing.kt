/*
 * Keeps at most one marketing view and one preload view per Context, creating each on first use
 * and registering it as a lifecycle observer when the Context is a LifecycleOwner. Every call
 * passes a scene that overwrites the cached view's scene, so the last caller's scene wins. URLs
 * combine the IFintechWeb service's base params with caller query params before reaching the view.
 */
package com.didi.payment.wallet_ui.web.marketing

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.service.http.HttpBaseParamsUtil
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.web.FntJsFunction
import com.didi.payment.wallet_ui.web.IFintechWeb

object FntWebMarketing {

    private val viewsByContext = mutableMapOf<Context, FntWebMarketingView>()
    private val preloadViewsByContext = mutableMapOf<Context, FntWebMarketingPreloadView>()

    fun addListener(activity: Context, scene: String, listener: FntWebMarketingListener?) {
        getView(activity, scene).listener = listener
    }

    fun removeView(context: Context) {

        viewsByContext.remove(context)
    }

    fun removePreloadView(context:Context){
        this.preloadViewsByContext.remove(context)
    }

    /**
     * Repeated calls share one dialog per Context: an existing bound dialog is returned, otherwise
     * a cancelable one that ignores outside touches is created and bound.
     */
    fun bindDialog(activity: Context, scene: String): Dialog {
        val view = getView(activity, scene)
        val dialog = view.bindDialog
        if (dialog != null) {
            return dialog
        }
        val newDialog = WalletDialog.create(
            activity, -1, -1,
            cancelable = true, canceledOnTouchOutside = false
        )
        view.bindDialog(newDialog)
        return newDialog
    }

    /**
     * getOrElse does not insert, so the new view stores itself in the map inside apply; the outer
     * apply reassigns scene on every call, cache hits included.
     */
    private fun getView(activity: Context, scene: String): FntWebMarketingView =
        viewsByContext.getOrElse(activity) {
            FntWebMarketingView(activity).apply {
                this.scene = scene
                viewsByContext[activity] = this
                ((activity as? LifecycleOwner))?.lifecycle?.addObserver(this)
            }
        }.apply {
            this.scene = scene
        }

    private fun getPreloadView(activity: Context, scene: String): FntWebMarketingPreloadView =
        preloadViewsByContext.getOrElse(activity) {
            FntWebMarketingPreloadView(activity).apply {
                this.scene = scene
                preloadViewsByContext[activity] = this
                ((activity as? LifecycleOwner))?.lifecycle?.addObserver(this)
            }
        }.apply {
            this.scene = scene
        }

    fun updateSize(activity: Context, scene: String, width: Int = -1, height: Int = -1) =
        getView(activity, scene).updateSize(width, height)

    fun loadUrl(
        activity: Context,
        scene: String,
        url: String?,
        queryParams: Map<String, Any>? = null,
        jsFunction: FntJsFunction? = null
    ) {
        // Only the visible load tags the URL with a scene parameter; preload sends the base params
        // alone.
        val params = buildParams().also {
            it["scene"] = scene
        }
        val loadUrl = HttpBaseParamsUtil.addParamsInUrl(url, params, queryParams)
        getView(activity, scene).loadUrl(scene, loadUrl, jsFunction)
    }

    fun preload(
        activity: Context,
        scene: String,
        url: String?,
        queryParams: Map<String, Any>? = null
    ) {
        val loadUrl = HttpBaseParamsUtil.addParamsInUrl(url, buildParams(), queryParams)
        getPreloadView(activity, scene).preload(loadUrl)
    }

    /**
     * Falls back to an empty map when no IFintechWeb service is routed or it yields null, so URLs
     * then carry only the query params.
     */
    private fun buildParams():MutableMap<String, Any?> {
        return  DRouter.build(IFintechWeb::class.java).service?.params()?.toMutableMap() ?: mutableMapOf()
    }

}
