/*
 * Option wheel builder that differs from its parent only by creating an AppDrawerContent as its
 * drawer.
 */
package com.didi.payment.app

import android.content.Context
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.wheel.OptionWheelBuilder

open class AppOptionWheelBuilder : OptionWheelBuilder() {

    override fun createWalletDrawer(context: Context): WalletDrawer {
        return AppDrawerContent(context)
    }

}
