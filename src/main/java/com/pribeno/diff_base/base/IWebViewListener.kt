/*
 * Opens a web page in the app's web container, for pages that only hold its link (the add-card
 * page's quick-binding entry, for one).
 */
package com.pribeno.diff_base.base

import android.content.Context

interface IWebViewListener {
    fun startWebContainer(context: Context?, url: String?)
}
