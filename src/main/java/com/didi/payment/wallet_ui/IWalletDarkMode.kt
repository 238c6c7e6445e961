/*
 * Lets a screen report whether dark mode is off, and hands closing it to JUiUtils.
 */
package com.didi.payment.wallet_ui

import android.view.View

interface IWalletDarkMode {

    fun isCloseDarkMode(): Boolean

    fun closeDarkMode(decorView:View?){
        JUiUtils.tryCloseDarkMode(decorView)
    }
}
