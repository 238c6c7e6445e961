/*
 * Receives the link URL of a clicked term span before the span routes to it.
 */
package com.didi.payment.wallet_ui

interface ClickTermListener {
    fun click(url:String?)
}
