/*
 * Single entry point that initializes the wallet UI module with a Context.
 */
package com.didi.payment.wallet_ui

import android.content.Context

interface IWalletUIInitService {
    fun init(context: Context)

}
