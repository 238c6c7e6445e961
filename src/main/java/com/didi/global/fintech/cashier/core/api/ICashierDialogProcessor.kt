/*
 * Network errors and server-configured dialogs both carry the API that triggered them, so one
 * handler can react differently per request.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter
import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.ui.dialog.GlobalCashierDialogCommonConfig

/**
 * 用于处理弹窗
 */
interface ICashierDialogProcessor : ICashierBaseProcessor {

  fun netError(error: CashierError, from: IGlobalCashierNetPresenter.API)

  fun customError(config: GlobalCashierDialogCommonConfig, from: IGlobalCashierNetPresenter.API)

  /**
   * It takes no arguments, so the implementer supplies the upgrade prompt's content.
   */
  fun appUpgrade()
}
