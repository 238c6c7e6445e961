/*
 * Appends webviewType=floatingWindow to a URL's query and keeps any fragment, including a hash
 * route, after the new parameter.
 */
package com.didi.onefloat.fusion

import android.net.Uri
import com.didi.onefloat.log.FloatLog

class FloatParamUtil {
  fun appendFloatParam(originalUrl: String): String {
    val idx = originalUrl.indexOf('?')
    val idx2 = originalUrl.indexOf('#')
    if (idx != -1 && idx2 != -1 && idx2 < idx
    ) {
      // '#'在'?'之前: 临时替换"#/", 使参数追加到hash路由的query中
      val fakeHash = "\$\$"
      // Without "#/" the URL is parsed unchanged.
      val newUrl =
        if (originalUrl.contains("#/")) originalUrl.replace("#/", fakeHash) else originalUrl
      var result = Uri.parse(newUrl).buildUpon()
        .appendQueryParameter("webviewType", "floatingWindow")
        .toString()

      if (result.contains(fakeHash)) {
        result = result.replace(fakeHash, "#/")
      }
      return result.apply { FloatLog.i(TAG, "appendFloatParam, url: $this") }
    } else {
      if (idx2 != -1) {
        val temp = originalUrl.substring(idx2)
        val urlTemp = originalUrl.substring(0, idx2)
        val tempUrl = Uri.parse(urlTemp).buildUpon()
          .appendQueryParameter("webviewType", "floatingWindow")
          .toString()
        return (tempUrl + temp).apply {
          FloatLog.i(
            TAG,
            "appendFloatParam, url: $this"
          )
        }
      } else {
        // No '#' at all: a plain append; an existing webviewType is not replaced, and a second one
        // is added.
        return Uri.parse(originalUrl).buildUpon()
          .appendQueryParameter("webviewType", "floatingWindow")
          .toString().apply { FloatLog.i(TAG, "appendFloatParam, url: $this") }
      }
    }
  }

  companion object {
    private const val TAG = "FloatParamUtil"
  }
}
