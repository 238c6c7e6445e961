/*
 * Callbacks for the confirm and cancel taps of a bottom view.
 */
package com.didi.payment.wallet.global.wallet.view.widget

import android.view.View

interface ICommonBottomListener {

    fun onConfirmClick(v: View): Boolean?

    fun onCancelClick(v: View)
}
