/*
 * Single-method callback that receives a coupon payload as a string.
 */
package com.didi.payment.base.view.webview.callback

interface CsBillDetailCallback {
    fun showCoupon(data: String)
}
