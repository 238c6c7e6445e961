package com.didi.payment.wallet.global.wallet.view.view.home

import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.ui.WBaseViewModel

/**
 * Base of the wallet pages opened from the app's side bar (the wallet home): while one is on
 * top, the wallet counts as the current module (WalletHomeService.isModuleContext).
 */
abstract class WalletSideBaseActivity : WBaseActivity<WBaseViewModel>()
