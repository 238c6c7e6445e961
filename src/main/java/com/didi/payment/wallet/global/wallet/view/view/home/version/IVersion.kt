/*
 * Contract for opening a home screen with a request code and extras.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.version

import android.content.Context

interface IVersion {
    fun call(context: Context, requestCode: Int, ext: String?, pubSource: String, fromId: String?)
}
