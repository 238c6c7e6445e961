/*
 * Answer to a tap on a VoIP call-list item: errno 0 when the call was placed, otherwise why not.
 */
package com.didichuxing.comp.telecom.biz.ui.calllist

interface VoipItemValidCheckResultCallback {
    fun onValidCheckResult(errno: Int?, errMsg: String?)
}
