/*
 * Declares two ways to run page JavaScript: by function name with an optional body, or as raw
 * script.
 */
package com.didi.payment.wallet_ui.web

interface IFntWebWriter {
    fun invokeJsFunc(methodName: String, body: String?)
    fun invokeJsFunc(jsContent: String)
}
