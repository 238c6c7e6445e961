package com.didi.payment.base.view.webview

/**
 * Outcome of a permission request a web page made through its container.
 */
interface PermissionCallback {
    fun onPermissionGranted()

    fun onPermissionReject(rejectReason: String)
}
