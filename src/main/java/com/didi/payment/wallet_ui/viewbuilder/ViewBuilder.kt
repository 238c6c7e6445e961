package com.didi.payment.wallet_ui.viewbuilder

import android.content.Context
import android.view.View

/**
 * Builds a view for a context when it is needed (dialog contents, views inserted in drawers).
 */
fun interface ViewBuilder {
    fun build(context: Context): View?
}
