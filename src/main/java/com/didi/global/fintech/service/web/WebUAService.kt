/*
 * Declares one hook that takes a URL and WebView settings and returns a Boolean.
 */
package com.didi.global.fintech.service.web

import android.webkit.WebSettings

interface WebUAService {
    fun getFintechUA(url: String?, settings: WebSettings?): Boolean
}
