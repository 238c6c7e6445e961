package com.didi.payment.commonsdk.constants

/**
 * A page that shows its own loading dialog while a route it started is loading.
 */
interface WalletLoadingContract {
    fun showLoadingDialog()
    fun dismissLoadingDialog()
}
