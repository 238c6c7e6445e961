/*
 * Empty interface: anything implementing it is an IWalletButtonConfig and gains no extra members.
 */
package com.didi.payment.app

import com.didi.payment.wallet_ui.config.IWalletButtonConfig

interface AppWalletButtonConfig : IWalletButtonConfig {

}
