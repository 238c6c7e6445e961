/*
 * Holds one call from native code into a web page: the target page address, the JS function name,
 * which defaults to window.listenNativeMessage, and its parameters. stringJsParams turns the
 * parameters into call text.
 */
package com.didi.payment.wallet_ui.web

import com.didi.global.fintech.service.http.GsonProvider

/**
 * JS方法
 *
 * @ClassName:      FntJsFunction
 */
class FntJsFunction {

    // 目标页面地址
    var targetUrl: String = ""

    // JS方法名称
    var jsName = "window.listenNativeMessage"

    // JS方法参数，适用于String & Object & Nothing
    var jsParams: Any? = null

    /**
     * A String is returned unchanged, any other object is serialised to JSON by Gson, and null
     * becomes "".
     */
    fun stringJsParams(): String {
        return jsParams?.let { if (it is String) it else GsonProvider.toJson(it) } ?: ""
    }

    override fun toString(): String {
        return "FntJsFunction(targetUrl='$targetUrl', jsName='$jsName', jsParams=${stringJsParams()})"
    }


}
