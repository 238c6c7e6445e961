package com.didi.payment.wallet_ui.dialog

import android.view.Window

/**
 * Called once the dialog has laid out its window (size, gravity, animation), when it is first
 * shown; content views are in place by then.
 */
fun interface OnConfigWindowListener {
    fun onConfig(window: Window)
}
