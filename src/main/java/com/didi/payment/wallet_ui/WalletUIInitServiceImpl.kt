/*
 * Registered as the IWalletUIInitService provider through the ServiceProvider annotation; init
 * exports FntBaseModule to FusionEngine under the name FintechBase without using the context.
 */
package com.didi.payment.wallet_ui

import android.content.Context
import com.didi.onehybrid.FusionEngine
import com.didi.payment.wallet_ui.web.FntBaseModule
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(IWalletUIInitService::class)
class WalletUIInitServiceImpl : IWalletUIInitService {
    override fun init(context: Context) {
            FusionEngine.export("FintechBase", FntBaseModule::class.java)
    }
}
