package com.didi.payment.wallet.global.prepaidcard

import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.wallet.view.view.home.v2.WalletHomeDialog

/**
 * The prepaid card offer on the wallet home (legacy popup type 4), shown like the home popup.
 */
class PrepaidApplyDialog(data: WalletPopUpWindowResp.Data? = null) : WalletHomeDialog(data)
