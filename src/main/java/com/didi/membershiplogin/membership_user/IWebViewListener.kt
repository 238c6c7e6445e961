/*
 * Host hook for opening a web container; any of its arguments may be null.
 */
package com.didi.membershiplogin.membership_user

import android.content.Context

/**
 * Tech:
 *   用于JS触发打开WebView的通知
 */
interface IWebViewListener {

    fun startWebContainer(context: Context?, url: String?, title: String?)

}
