/*
 * Callbacks from a marketing H5 page and its dialog to the host screen.
 */
package com.didi.payment.wallet_ui.web.marketing

interface FntWebMarketingListener {
    fun onH5Ready()
    fun onH5ShowDialog()
    fun onH5UpdateSize(width:Int, height:Int)
    fun onH5Close()
    fun onH5GetData()
    fun onDismiss()
    fun onUserClose()

}
