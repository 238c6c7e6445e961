/*
 * Declares a single callback, onInterceptor, that takes no arguments and returns nothing.
 */
package com.didi.payment.base.view.webview.interceptor

interface WebBackInterceptor {
    fun onInterceptor()
}
