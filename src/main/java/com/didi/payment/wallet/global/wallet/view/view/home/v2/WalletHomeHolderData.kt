package com.didi.payment.wallet.global.wallet.view.view.home.v2

import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.IData

/**
 * What a wallet-home holder binds: its item's data, null when the item has none.
 */
class WalletHomeHolderData<T : IData>(val contentObj: T?)
