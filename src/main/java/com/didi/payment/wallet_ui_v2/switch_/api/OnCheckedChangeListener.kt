/*
 * Callback that receives the toggled view and its new checked state.
 */
package com.didi.payment.wallet_ui_v2.switch_.api

import android.view.View

fun interface OnCheckedChangeListener {
    fun onCheckedChanged(buttonView: View, isChecked: Boolean)
}
