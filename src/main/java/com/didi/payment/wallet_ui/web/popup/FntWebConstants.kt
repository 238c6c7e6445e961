/*
 * Holds the query keys, flag values and close-source codes that the web popup router handler and
 * its popups share, plus a default popup height taken from the screen height.
 */
package com.didi.payment.wallet_ui.web.popup

import com.didi.payment.wallet_ui.UiUtils

object FntWebConstants {
    const val EXTRA_WEB_POPUP_CLOSE_SOURCE                       = "web_popup_close_source"

    const val WEB_POPUP_CACHE_ENABLE                             = "1"

    const val WEB_POPUP_CACHE_DISABLE                            = "0"

    const val WEB_POPUP_STRATEGY_SHOW                            = "0"

    const val WEB_POPUP_STRATEGY_PRE_LOAD                        = "1"

    /**
     * Close-source codes reported to the router caller: -1 after a preload, 0 for error, 1 for
     * success, and -10 when the popup could not start or its host was destroyed.
     */
    const val WEB_POPUP_CLOSE_SOURCE_PRELOAD                     = -1

    const val WEB_POPUP_CLOSE_SOURCE_ERROR                       = 0

    const val WEB_POPUP_CLOSE_SOURCE_SUCCESS                     = 1

    const val WEB_POPUP_CLOSE_SOURCE_ERROR_INTERNAL              = -10

    const val KEY_WEB_URL                                        = "web_url"

    const val KEY_SHOW_STRATEGY                                  = "show_strategy"

    const val KEY_WEB_HEIGHT                                     = "web_height"

    const val KEY_JS_PARAMS                                      = "js_params"

    const val KEY_CACHE_ENABLE                                   = "cache_enable"

    const val MODULE_WEB_POPUP                                   = "comp_web_popup"

    /**
     * Computed once, when the object is first initialized, so a later change in screen height is
     * not reflected; for example, a screen height of 2000 gives 1360.
     */
    private val popupHeight                                      = (UiUtils.getScreenHeight() * 0.68f).toInt()

    val WEB_POPUP_HEIGHT: Int
        get() = popupHeight
}
