package com.didi.payment.utilities.v2.home

/**
 * One tab of the wallet home, as OnWalletTabSelectedListener receives it.
 */
class WalletTabItem
