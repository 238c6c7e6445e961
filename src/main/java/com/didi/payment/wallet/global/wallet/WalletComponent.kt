/*
 * Starts the wallet SDK by running diff UI setup first, then common initialization with the
 * application context.
 */
package com.didi.payment.wallet.global.wallet

import android.app.Application

import com.didi.payment.base.core.WalletCommonInitializer

object WalletComponent {
    fun initSDK(context: Application) {
        WalletDiffUI.init()
        WalletCommonInitializer.init(context)
    }
}
