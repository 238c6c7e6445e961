/*
 * Linked-option wheel builder that differs from its parent only in the drawer it creates: an
 * AppDrawerContent.
 */
package com.didi.payment.app

import android.content.Context
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.wheel.OptionLinkWheelBuilder

open class AppOptionLinkWheelBuilder : OptionLinkWheelBuilder() {

    override fun createWalletDrawer(context: Context): WalletDrawer {
        return AppDrawerContent(context)
    }

}
