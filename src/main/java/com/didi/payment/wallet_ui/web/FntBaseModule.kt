/*
 * Exposes native web-popup operations to JavaScript under the FintechBase bridge namespace.
 * Preload calls the marketing preloader and replies with success right away. The close and hide
 * calls go to a static webPopupCallback shared by every module instance and do nothing while it is
 * null. The lifecycle calls pass their event name, and params for size updates, to the container's
 * UI handler together with the JS callback, leaving that handler to reply.
 */
package com.didi.payment.wallet_ui.web

import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import com.didi.payment.wallet_ui.web.FntWebCallback.success
import com.didi.payment.wallet_ui.web.marketing.FntWebMarketing
import com.didi.payment.wallet_ui.web.popup.IFntWebPopupCallback
import com.didiglobal.fintech.foundation.log.FntLog
import org.json.JSONObject

/**
 * Module with CallbackFunction and callback with JsInterface functions only
 */
class FntBaseModule(container: HybridableContainer) : BaseHybridModule(container) {

    companion object {
        const val NAMESPACE = "FintechBase"

        /**
         * Each of these names is both a bridge method name and the event key passed to updateUI,
         * so the handler must match the same strings.
         */
        const val WEB_POPUP_READY = "webPopupReady"
        const val WEB_POPUP_UPDATE_SIZE = "webPopupUpdateSize"
        const val WEB_POPUP_SHOW = "webPopupShow"
        const val WEB_POPUP_CLOSE = "webPopupClose"
        const val WEB_POPUP_GET_DATA = "webPopupGetData"
        /**
         * Static, so whoever assigns it receives close and hide requests from every page using
         * this module until it is replaced or cleared.
         */
        var webPopupCallback: IFntWebPopupCallback? = null
    }

    private val logTag = "FntBaseModule"

    @JsInterface("webPopupPreload")
    fun webPopupPreload(params: JSONObject, callback: CallbackFunction) {
        // optString and optInt return defaults for missing keys rather than throwing, so these
        // calls never fail on absent fields.
        val scene = params.optString("scene")
        val preloadUrl = params.optString("preloadUrl")
        FntWebMarketing.preload(mHybridContainer.activity, scene, preloadUrl)
        // Replies errno 0 as soon as preload is called, without waiting for any preload result.
        callback.success()
    }

    @JsInterface("closeWebPopup")
    fun closeWebPopup(params: JSONObject, callback: CallbackFunction) {
        // When the page omits source, 0 is forwarded. This method never calls the JS callback.
        val source = params.optInt("source", 0)
        FntLog.i("$logTag [closeWebPopup] -> params=$params, webPopupCallback=$webPopupCallback")
        webPopupCallback?.closePopup(source)
    }

    @JsInterface("hideWebPopupCloseBtn")
    fun hideWebPopupCloseBtn(params: JSONObject, callback: CallbackFunction) {
        FntLog.i("$logTag [hideWebPopupCloseBtn] -> params=$params, webPopupCallback=$webPopupCallback")
        webPopupCallback?.hideCloseBtn()
    }

    @JsInterface(WEB_POPUP_READY)
    fun webPopupReady(params: JSONObject, callback: CallbackFunction) {
        this.mHybridContainer.updateUIHandler.updateUI(WEB_POPUP_READY, callback)
    }

    @JsInterface(WEB_POPUP_UPDATE_SIZE)
    fun webPopupUpdateSize(params: JSONObject, callback: CallbackFunction) {
        // The only lifecycle call that forwards the page's params, which the handler needs for the
        // new size.
        this.mHybridContainer.updateUIHandler.updateUI(WEB_POPUP_UPDATE_SIZE, params, callback)
    }

    @JsInterface(WEB_POPUP_SHOW)
    fun webPopupShow(params: JSONObject, callback: CallbackFunction) {
        this.mHybridContainer.updateUIHandler.updateUI(WEB_POPUP_SHOW, callback)
    }

    @JsInterface(WEB_POPUP_CLOSE)
    fun webPopupClose(params: JSONObject, callback: CallbackFunction) {
        this.mHybridContainer.updateUIHandler.updateUI(WEB_POPUP_CLOSE, callback)
    }

    @JsInterface(WEB_POPUP_GET_DATA)
    fun webPopupGetData(params: JSONObject, callback: CallbackFunction) {
        this.mHybridContainer.updateUIHandler.updateUI(WEB_POPUP_GET_DATA, callback)
    }

}
