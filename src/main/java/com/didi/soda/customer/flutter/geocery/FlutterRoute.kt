package com.didi.soda.customer.flutter.geocery

import android.os.Bundle

/**
 * A Flutter page to open instead of a web page: its Flutter path and the arguments it is given.
 */
class FlutterRoute(private val path: String, private val params: Bundle) {

    fun getPath(): String = path

    fun getParams(): Bundle = params
}
