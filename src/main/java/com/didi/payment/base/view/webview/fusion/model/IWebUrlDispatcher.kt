/*
 * Contract for handling a possibly null URL with a given Context.
 */
package com.didi.payment.base.view.webview.fusion.model

import android.content.Context

interface IWebUrlDispatcher {
    fun dispatcher(context: Context, url: String?)
}
