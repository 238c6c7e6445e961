/*
 * Declares what each home-page row holder provides: its view type, a creation hook, and binding of
 * a WalletHomeHolderData typed to its own data.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.holder

import android.view.ViewGroup
import com.didi.payment.wallet.global.wallet.view.view.home.v2.WalletHomeHolderData
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.IData

interface IHomeViewHolder<T : IData> {
    fun getViewType(): Int
    fun onCreateViewHolder(parent: ViewGroup)
    fun onBindViewHolder(info: WalletHomeHolderData<T>)
}
